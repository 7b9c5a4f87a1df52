/*
 * Holds the shared state and the load/show gating for a rewarded video ad, while subclasses supply
 * onCreate, onLoad and onShow. create must run first, since it sets the fields and the listener
 * that load uses. load is skipped while an ad is loaded or loading, and show runs only on a loaded
 * ad, clearing mLoaded before it hands off.
 */
package com.syverel.ad;

import android.app.Activity;
import android.util.Log;

public abstract class RewardVideo implements IAdVideo {

    private String TAG = "RewardVideo";

    protected Activity mActivity;

    protected String mId;

    protected String mCodeId;

    protected int mWidth;

    protected int mHeight;

    protected int mOrientation;

    protected String mUserId;

    protected boolean mLoaded;

    protected boolean mLoading;

    protected RewardVideoListener listener;

    public void create(Activity activity, String id, String codeId, int orientation, String userId) {
        mActivity = activity;
        mId = id;
        mCodeId = codeId;
        mOrientation = orientation;
        mUserId = userId;
        listener = new RewardVideoListener();

        Log.d(TAG, "codeId::" + mCodeId);
        onCreate();
    }

    public void config(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    protected abstract void onCreate();

    public boolean isLoaded() {
        return this.mLoaded;
    }

    public void load() {
        // Repeat calls while an ad waits or is still loading send no event and make no request.
        if (isLoaded() || mLoading) return;
        mLoaded = false;

        listener.onLoad(mId);
        onLoad();
    }

    public abstract void onLoad();

    public void show() {
        if (!isLoaded()) return;
        mLoaded = false;
        onShow();
    }

    public abstract void onShow();
}
