/*
 * Stand-in for the install-attribution (conversion) SDK, an outside service that is not part of
 * this project: only the members this project calls, each printing what it reports.
 */
package com.bytedance.ads.convert.config;

public class BDConvertConfig {
    public boolean enableLog;

    public void setEnableLog(boolean enableLog) {
        this.enableLog = enableLog;
    }
}
