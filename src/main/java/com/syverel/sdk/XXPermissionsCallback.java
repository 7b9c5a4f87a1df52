/*
 * Callback for XXPermissions.request; override onGranted and onDenied.
 */
package com.syverel.sdk;

import android.app.Activity;

public class XXPermissionsCallback {
    public String permission;
    public Activity activity;

    public void onGranted() {}
    public void onDenied() {}
}
