/*
 * Wraps Bugly CrashReport in static calls that share one Application and an init flag. Every
 * setter and postError returns without effect until init has run, so any data set before then is
 * lost.
 */
package com.syverel.sdk;

import android.app.Application;

import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.R;

/**
 * 腾讯 bugly
 */
public final class Bugly {
    private static boolean isInit;
    private static Application sApplication;

    public static void init(Application a,boolean isDebug) {
        isInit = true;
        sApplication = a;

        String buglyId = sApplication.getResources().getString(R.string.bugly_app_id);
        CrashReport.setAppChannel(sApplication, sApplication.getResources().getString(R.string.game_channel));
        CrashReport.initCrashReport(sApplication, buglyId, isDebug);
    }

    public static void setDeviceModel(String model){
        if (!isInit) {
            return;
        }
        CrashReport.setDeviceModel(sApplication, model);
    }

    public static void setUserId(String userId){
        if (!isInit) {
            return;
        }
        CrashReport.setUserId(userId);
    }

    public static void putUserData(String key,String value){
        if (!isInit) {
            return;
        }
        CrashReport.putUserData(sApplication, key,value);
    }

    public static void postError(String error,String stack) {
        if (!isInit) {
            return;
        }
        // The message and the passed stack are joined into one Throwable message; the Throwable's
        // own stack trace is this call site.
        CrashReport.postCatchedException(new Throwable(error + "\n" + stack));
    }
}
