/*
 * Stand-in for the Pangle/GroMore ad SDK (an outside ad service, not part of this project): only
 * the members this project calls. init keeps the config; start succeeds when the config has an
 * appId. Reward videos then load on the main looper as a network would answer, and play at once
 * when shown. Every ad is priced alike (see MediationAdEcpmInfo).
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static TTAdConfig sConfig;
    private static boolean sStarted;

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig config) {
        sConfig = config;
    }

    public static void start(Callback callback) {
        sStarted = sConfig != null && sConfig.appId != null && !sConfig.appId.isEmpty();
        if (sStarted) {
            callback.success();
        } else {
            callback.fail(4000, "appId is empty");
        }
    }

    public static boolean isInitSuccess() {
        return sStarted;
    }

    public static TTAdManager getAdManager() {
        return context -> new RewardVideoAdNative();
    }
}
