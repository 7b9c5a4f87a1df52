/*
 * Stand-in for the Qiyu customer-service SDK (an outside service, not served here): only the
 * members this project calls. See Unicorn for what it does.
 */
package com.qiyukf.unicorn.api;

import android.graphics.Bitmap;

public interface ImageLoaderListener {
    void onLoadComplete(Bitmap bitmap);

    void onLoadFailed(Throwable throwable);
}
