/*
 * Stand-in for the Qiyu customer-service SDK (an outside service, not served here): only the
 * members this project calls. It keeps the configuration and the user, and prints the session it
 * opens instead of showing the service screen.
 */
package com.qiyukf.unicorn.api;

import android.content.Context;

import com.qiyukf.nimlib.sdk.RequestCallback;

public class Unicorn {
    private static String sAppKey;
    private static UnicornImageLoader sImageLoader;
    private static boolean sInited;
    private static YSFUserInfo sUserInfo;

    public static boolean config(Context context, String appKey, YSFOptions options, UnicornImageLoader imageLoader) {
        sAppKey = appKey;
        sImageLoader = imageLoader;
        return true;
    }

    public static void initSdk() {
        if (sAppKey == null) {
            throw new IllegalStateException("Unicorn.config must run before initSdk");
        }
        sInited = true;
    }

    public static boolean isServiceAvailable() {
        return sAppKey != null && sInited;
    }

    public static void setUserInfo(YSFUserInfo userInfo) {
        sUserInfo = userInfo;
    }

    public static void logout() {
        sUserInfo = null;
    }

    public static void logout(RequestCallback<Void> callback) {
        logout();
        callback.onSuccess(null);
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        String user = sUserInfo == null ? "guest" : sUserInfo.userId + " " + sUserInfo.data;
        System.out.println("Qiyu: session \"" + title + "\" from \"" + source.title + "\" for " + user);
    }
}
