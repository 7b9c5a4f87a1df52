/*
 * Requests single runtime permissions and reports the outcome through a callback. request stores
 * the callback with its activity and permission, then asks the system under request code 2. The
 * host activity must forward its onRequestPermissionsResult here, which answers and clears every
 * stored callback by checking each permission's current state.
 */
package com.syverel.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class XXPermissions {
    /**
     * Callbacks still waiting for a result, in request order.
     */
    private static ArrayList<XXPermissionsCallback> _list = new ArrayList<>();

    public static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isDenied(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_DENIED;
    }

    public static void request(Activity activity, String permission, XXPermissionsCallback callback) {
        callback.activity = activity;
        callback.permission = permission;
        _list.add(callback);

        // Every request uses code 2, the only code onRequestPermissionsResult reacts to.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, 2);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 2) {
            // Answered from a copy, so a callback may request again and wait for its own result.
            ArrayList<XXPermissionsCallback> waiting = new ArrayList<>(_list);
            _list.clear();
            for (XXPermissionsCallback c : waiting) {
                // grantResults is not read; each callback is judged by checkSelfPermission at this
                // moment, so two requests pending together are both answered by the first result.
                if (XXPermissions.isGranted(c.activity, c.permission)) {
                    c.onGranted();
                } else {
                    c.onDenied();
                }
            }
        }
    }
}
