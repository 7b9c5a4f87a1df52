/*
 * Application entry that configures QiyuHelper and then the channel manager before any activity
 * starts.
 */
package com.syverel.sdk;

import android.app.Application;

public class SyverelApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        QiyuHelper.config(this);
        ChannelSDKManager.onCreateApplication(this);

    }
}
