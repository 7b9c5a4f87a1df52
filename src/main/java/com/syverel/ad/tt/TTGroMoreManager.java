/*
 * Keeps one shared manager that starts the ad SDK with mediation on and owns the rewarded video
 * object. The first create call initializes and starts the SDK and then builds the video; later
 * calls return that instance and ignore their arguments. Start success or failure is only logged,
 * so the video object exists even if start fails.
 */
package com.syverel.ad.tt;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.unity3d.player.R;

public class TTGroMoreManager {

    public static String TAG = "TTGroMoreManager";

    private static TTGroMoreManager manager;

    public TTGroMoreAdRewardVideo video;

    public static TTGroMoreManager create(Activity activity, String appId) {
        if (manager == null) {
            manager = new TTGroMoreManager();
            manager.init(activity, appId);
        }

        return manager;
    }

    public void init(Activity activity, String appId) {
        Log.d(TAG, "init appId:" + appId);
        TTAdSdk.init(activity, buildConfig(activity, appId));
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                Log.d(TAG, "success: " + TTAdSdk.isInitSuccess());
            }

            @Override
            public void fail(int code, String msg) {
                Log.d(TAG, "fail:  code = " + code + " msg = " + msg);
            }
        });
        video = new TTGroMoreAdRewardVideo();
    }

    private static TTAdConfig buildConfig(Context context, String appId) {
        // The app name comes from the app_syverel_name string resource.
        return new TTAdConfig.Builder()
                .appId(appId)
                .appName(context.getString(R.string.app_syverel_name))
                .useMediation(true)
                .build();
    }

}
