/*
 * Stand-in for the install-attribution (conversion) SDK, an outside service that is not part of
 * this project: only the members this project calls, each printing what it reports.
 */
package com.bytedance.ads.convert;

import android.app.Activity;
import android.content.Context;

import com.bytedance.ads.convert.config.BDConvertConfig;

public class BDConvert {
    public static final BDConvert INSTANCE = new BDConvert();

    public void init(Context context, BDConvertConfig config, Activity activity) {
        System.out.println("BDConvert: started for " + context.getPackageName() + " (log " + config.enableLog + ")");
    }
}
