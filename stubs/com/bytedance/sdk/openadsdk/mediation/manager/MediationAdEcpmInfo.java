/*
 * Stand-in for the Pangle/GroMore ad SDK (an outside ad service, not part of this project): the
 * price of the ad on screen. The stand-in prices every ad alike.
 */
package com.bytedance.sdk.openadsdk.mediation.manager;

public class MediationAdEcpmInfo {
    public String getEcpm() {
        return "100";
    }
}
