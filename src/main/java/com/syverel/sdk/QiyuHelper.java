/*
 * Wraps the Unicorn customer-service SDK in static calls guarded by two flags. sConfigDone records
 * that Unicorn.config has run. sInited is set only after Unicorn.initSdk returns normally, and it
 * alone gates setUserInfo, logout, logoutWithCompletion and openSession. initSdk does not check
 * sConfigDone. Every SDK call is wrapped in a catch of Throwable, so failures are logged and never
 * propagated. Images the SDK needs are fetched by the nested DefaultImageLoader over
 * HttpURLConnection.
 */
package com.syverel.sdk;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.qiyukf.nimlib.sdk.RequestCallback;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.ImageLoaderListener;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.UnicornImageLoader;
import com.qiyukf.unicorn.api.YSFOptions;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.unity3d.player.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 七鱼 SDK 封装（Unicorn.config → initSdk → setUserInfo/logout/openServiceActivity）。
 */
public class QiyuHelper {

    private static final String TAG = "QiyuHelper";
    /**
     * Set even when Unicorn.config returns false, so a false result is not retried. It stays false
     * after a throw or a blank key, letting the next call try again.
     */
    private static boolean sConfigDone = false;
    /**
     * False until initSdk succeeds; while false, the session-related methods return early.
     */
    private static boolean sInited = false;

    /** 仅执行 Unicorn.config，不调用 initSdk。 */
    public static void config(Application application) {
        if (sConfigDone) {
            return;
        }
        try {
            String appKey = application.getResources().getString(R.string.qiyu_app_key);
            // A blank key returns without setting sConfigDone, so config is attempted again on the
            // next call.
            if (appKey == null || appKey.trim().isEmpty()) {
                Log.d(TAG, "qiyu_app_key is empty, skip config");
                return;
            }
            YSFOptions options = new YSFOptions();
            // The key is trimmed, so surrounding whitespace in the string resource is ignored. The
            // boolean result is only logged.
            boolean ok = Unicorn.config(application, appKey.trim(), options, new DefaultImageLoader());
            sConfigDone = true;
            Log.d(TAG, "Unicorn.config done, result=" + ok);
        } catch (Throwable t) {
            Log.e(TAG, "Unicorn.config failed", t);
        }
    }

    /** 仅调用 Unicorn.initSdk()。 */
    public static void initSdk() {
        if (sInited) {
            return;
        }
        try {
            Unicorn.initSdk();
            // Reached only if initSdk did not throw; after a throw, the next call retries.
            sInited = true;
            Log.d(TAG, "Unicorn.initSdk done");
        } catch (Throwable t) {
            Log.e(TAG, "Unicorn.initSdk failed", t);
        }
    }

    /** 设置用户信息：userId + data(JSON 字符串，为空时使用 "[]")。建议在登录成功后调用。 */
    public static void setUserInfo(String userId, String dataJson) {
        // A null or blank id, or an uninitialized SDK, drops the call silently; nothing is queued
        // for later.
        if (userId == null || userId.trim().isEmpty() || !sInited) {
            return;
        }
        try {
            YSFUserInfo info = new YSFUserInfo();
            info.userId = userId.trim();
            // Null or empty JSON becomes "[]"; any other text is passed on without validation.
            info.data = (dataJson == null || dataJson.isEmpty()) ? "[]" : dataJson;
            Unicorn.setUserInfo(info);
        } catch (Throwable t) {
            Log.e(TAG, "setUserInfo failed", t);
        }
    }

    public static void logout() {
        // Before initSdk succeeds there is no session to end, so the call is ignored.
        if (!sInited) {
            return;
        }
        try {
            Unicorn.logout();
        } catch (Throwable t) {
            Log.e(TAG, "logout failed", t);
        }
    }

    /** 退出七鱼，完成后在主线程回调 onComplete；未初始化或出错时直接回调。 */
    public static void logoutWithCompletion(Runnable onComplete) {
        // Every path hands onComplete to runOnMain: the uninitialized case, each of the three SDK
        // callbacks, and a throw from Unicorn.logout. A failed logout therefore still completes
        // for the caller.
        if (!sInited) {
            if (onComplete != null) {
                runOnMain(onComplete);
            }
            return;
        }
        try {
            Unicorn.logout(new RequestCallback<Void>() {
                // Shared by onSuccess, onFailed and onException so all three outcomes finish the
                // same way; the failure details are only logged.
                private void done() {
                    if (onComplete != null) {
                        runOnMain(onComplete);
                    }
                }
                @Override
                public void onSuccess(Void param) {
                    done();
                }
                @Override
                public void onFailed(int code) {
                    Log.w(TAG, "logout onFailed code=" + code);
                    done();
                }
                @Override
                public void onException(Throwable exception) {
                    Log.e(TAG, "logout onException", exception);
                    done();
                }
            });
        } catch (Throwable t) {
            Log.e(TAG, "logoutWithCompletion failed", t);
            if (onComplete != null) {
                runOnMain(onComplete);
            }
        }
    }

    /**
     * On the main thread, r runs before runOnMain returns. From any other thread it is posted to
     * the main looper and runs later.
     */
    private static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    /**
     * 在 activity 中调用 Unicorn.openServiceActivity("客服", consultSource) 打开客服会话。
     */
    public static void openSession(Activity activity) {
        // Ignored before initSdk succeeds or without an activity.
        if (!sInited || activity == null) {
            return;
        }
        try {
            // When the SDK reports the service unavailable, no activity is opened and the caller
            // is not told.
            if (!Unicorn.isServiceAvailable()) {
                Log.w(TAG, "Unicorn.isServiceAvailable() false, skip openSession");
                return;
            }
            // Fixed consult-source values, the same for every session opened here.
            ConsultSource consultSource = new ConsultSource("", "游戏内咨询", "custom");
            Unicorn.openServiceActivity(activity, "客服", consultSource);
        } catch (Throwable t) {
            Log.e(TAG, "openSession failed", t);
        }
    }

    /**
     * 默认图片加载实现，供 Unicorn.config 使用。
     * 使用 HttpURLConnection 加载，异步加载在子线程进行。
     */
    private static class DefaultImageLoader implements UnicornImageLoader {

        /**
         * Blocks the calling thread and ignores width and height, decoding the image at full size.
         * Returns null on any failure or when the stream is not a decodable image.
         */
        @Override
        public Bitmap loadImageSync(String uri, int width, int height) {
            try {
                URL url = new URL(uri);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                InputStream is = conn.getInputStream();
                Bitmap bmp = BitmapFactory.decodeStream(is);
                is.close();
                return bmp;
            } catch (Throwable t) {
                Log.e(TAG, "loadImage failed: " + uri, t);
                return null;
            }
        }

        @Override
        public void loadImage(String uri, int width, int height, ImageLoaderListener listener) {
            // Starts a new thread per request, so listener callbacks run on that worker thread,
            // not the main thread. A null bitmap is reported as a failure.
            new Thread(() -> {
                try {
                    URL url = new URL(uri);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    InputStream is = conn.getInputStream();
                    Bitmap bmp = BitmapFactory.decodeStream(is);
                    if (bmp != null) {
                        // This call is inside the try, so if onLoadComplete throws, the catch also
                        // calls onLoadFailed.
                        listener.onLoadComplete(bmp);
                    } else {
                        listener.onLoadFailed(new Throwable("loadImage failed: " + uri));
                    }
                    is.close();
                } catch (Throwable t) {
                    Log.e(TAG, "loadImage failed: " + uri, t);
                    listener.onLoadFailed(new Throwable("loadImage failed: " + uri));
                }
            }).start();
        }

    }
}
