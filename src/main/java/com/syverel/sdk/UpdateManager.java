/*
 * Checks a remote JSON config for a newer build and offers an update dialog. checkUpdate reads the
 * installed versionCode, fetches the config on a background thread and, only when its "version" is
 * higher, posts the parsed object to an UpdateHandler. That handler builds the dialog on the
 * thread that called checkUpdate. The dialog's positive button passes the config's "url" to
 * openURL, which opens it with a VIEW intent from Unity's current activity.
 */
package com.syverel.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class UpdateManager {
    private static UpdateManager _instance = null;

    public static UpdateManager getInstance() {
        if (_instance == null) {

            _instance = new UpdateManager();
        }

        return _instance;
    }


    /**
     * The background thread reads this field when it posts, so a second checkUpdate before the
     * first fetch ends sends both results to the newest handler and its activity.
     */
    private UpdateHandler updateHandler;

    public UpdateManager() {

    }

    public void checkUpdate(Activity activity, final String updateConfig) {
        // Handler() binds to the calling thread's Looper, so checkUpdate must run on a thread that
        // has one, normally the main thread. The dialog is later built on that same thread.
        updateHandler = new UpdateHandler(activity);
        try {
            Context context = updateHandler.activity.getApplicationContext();
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            // versionCode is an int, widened to long so it can be compared with the config's
            // "version".
            final long currentVersionCode = packageInfo.versionCode;

            new Thread() {
                @Override
                public void run() {
                    try {
                        Log.i("UpdateManager", "update config = " + updateConfig);
                        // The blocking HTTP fetch runs here, off the calling thread. updateConfig
                        // is the config URL, and the response body must be a single JSON object.
                        JSONObject o = new JSONObject(NetHelper.httpStringGet(updateConfig));
                        long newVersionCode = o.getLong("version");

                        // Only a strictly higher remote version posts a message: installed 12
                        // against config 13 shows the dialog, while 13 against 13 or 14 against 13
                        // does nothing.
                        if (currentVersionCode < newVersionCode) {
                            Message message = new Message();
                            message.what = UpdateHandler.UPDATE_CHECKCOMPLETED;
                            message.obj = o;
                            updateHandler.sendMessage(message);
                        }
                    } catch (Exception ex) {
                        // Any failure here, such as no connection, bad JSON or a missing
                        // "version", is only logged, with no dialog and no retry.
                        Log.e("", "自动更新失败，应该是无法连接到");
                    }
                }
            }.start();

        } catch (PackageManager.NameNotFoundException e) {
            // Reached only if the app's own package lookup fails, and then no check is started.
            e.printStackTrace();
        }
    }

    /**
     * Returns false instead of throwing when the intent cannot start, for example when no app
     * handles the URL. It uses Unity's current activity, not the one passed to checkUpdate.
     */
    public static boolean openURL(String url) {
        try {
            Intent it = new Intent(Intent.ACTION_VIEW);
            it.setData(Uri.parse(url));
            UnityPlayer.currentActivity.startActivity(it);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }


    class UpdateHandler extends Handler {
        public static final int UPDATE_CHECKCOMPLETED = 1;

        private Activity activity;

        public UpdateHandler(Activity activity) {
            this.activity = activity;
        }

        public void handleMessage(Message msg) {
            if (msg.what != UPDATE_CHECKCOMPLETED) return;
            // A finishing activity cannot host a new dialog, so the prompt is dropped.
            if (activity.isFinishing()) return;

            try {
                final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                JSONObject o = (JSONObject) msg.obj;

                // A missing "url" or "content" throws JSONException, which is caught below, so no
                // dialog appears.
                final String updateUrl = o.getString("url");
                builder.setTitle("更新提示").setMessage(o.getString("content"));
                builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        openURL(updateUrl);
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                AlertDialog dialog = builder.create();
                // Tapping outside does not close the dialog; only its buttons or Back do.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
