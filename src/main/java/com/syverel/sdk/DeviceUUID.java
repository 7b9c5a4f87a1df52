package com.syverel.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A random id made on the first call and kept in SharedPreferences, so it stays the same across
 * calls and launches.
 */
public class DeviceUUID {
    private static final String SP_NAME = "device_uuid";
    private static final String KEY_UUID = "uuid";

    public static String getUUID(Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String uuid = sp.getString(KEY_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }
}
