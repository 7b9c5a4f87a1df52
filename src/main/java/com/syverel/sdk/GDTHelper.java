/*
 * Static tracking hooks. init reads two string resources, the action set id and the secret key,
 * and both logAction overloads are empty.
 */
package com.syverel.sdk;

import android.app.Application;

import com.unity3d.player.R;

public class GDTHelper {
    private static boolean isInit;

    public static void init(Application sApplication) {
        sApplication.getResources().getString(R.string.gdt_action_set_id);
        sApplication.getResources().getString(R.string.gdt_app_secret_key);
    }

    public static void logAction(String actionName, String outerActionId) {
    }

    public static void logAction(String actionName) {
    }
}
