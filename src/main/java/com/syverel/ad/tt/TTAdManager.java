/*
 * Creates one shared manager on the first create call and builds its reward video; later calls
 * return that instance and ignore their arguments.
 */
package com.syverel.ad.tt;

import android.app.Activity;
import android.content.Context;

public class TTAdManager {

    public static String TAG = "TTGroMoreManager";

    private static TTAdManager manager;

    public TTAdRewardVideo video;

    public static TTAdManager create(Activity activity, String appId) {
        if (manager == null) {
            manager = new TTAdManager();
            manager.init(activity, appId);
        }

        return manager;
    }

    public void init(Context context, String appId) {

        video = new TTAdRewardVideo();
    }
}
