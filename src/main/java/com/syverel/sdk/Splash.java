/*
 * Shows a splash layout over the Unity player and later removes it, keeping a lazily created
 * singleton that holds the view, the player and the last show time. show adds the view only when
 * none is present. hide posts the removal to the UI thread with a delay of at most 500 ms, so a
 * splash younger than one second stays briefly visible.
 */
package com.syverel.sdk;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.unity3d.player.R;
import com.unity3d.player.UnityPlayer;

/**
 * 闪屏
 */
public class Splash {
    private static Splash mInstance;
    private LinearLayout bgView = null;
    private UnityPlayer mUnityPlayer = null;
    private long mShowTime;

    public static Splash getInstance() {
        if (mInstance == null) {
            synchronized (Splash.class) {
                if (mInstance == null)
                    mInstance = new Splash();
            }
        }
        return mInstance;
    }

    public void show(Activity activity, UnityPlayer mUnityPlayer) {
        this.mUnityPlayer = mUnityPlayer;
        // Updated even when a splash is already up, so a repeated show restarts the clock used by
        // hide.
        mShowTime = System.currentTimeMillis();

        if (bgView != null) {
            return;
        }

        try {
            bgView = new LinearLayout(activity);
            LayoutInflater.from(activity).inflate(R.layout.splash_dialog, bgView);
            this.mUnityPlayer.addView(bgView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 关闭闪屏
     */
    public void hide() {
        try {
            // Once the posted removal runs, bgView is cleared and a later show can add a new
            // splash.
            if (bgView == null) {
                return;
            }

            UnityPlayer.currentActivity.runOnUiThread(() -> {
                // Elapsed 300 ms gives min(700, 500) = 500 ms of delay. Elapsed 800 ms gives 200
                // ms. Elapsed 1000 ms gives 0, and anything above 1000 ms is also set to 0.
                long timeout = System.currentTimeMillis() - mShowTime;
                if (timeout > 1000) {
                    timeout = 0;
                } else {
                    timeout = Math.min(1000 - timeout, 500);
                }

                //延时
                new Handler().postDelayed(() -> {
                    mUnityPlayer.removeView(bgView);
                    bgView = null;
                }, timeout);
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
