/*
 * Implements the base rewarded video through the ad SDK's mediation layer. onLoad requests an ad
 * with the slot built in onCreate, and loadCallback stores the cached ad and marks it loaded.
 * onShow first checks that the mediation manager is ready, then keeps the ad in showVideoAd while
 * it plays so onAdShow can read its show eCPM. showListener forwards each callback to the shared
 * listener and clears showVideoAd on close.
 */
package com.syverel.ad.tt;

import android.os.Bundle;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import com.syverel.ad.RewardVideo;

public class TTGroMoreAdRewardVideo extends RewardVideo {

    private String TAG = "TTGroMoreAdRewardVideo";

    private TTAdNative mTTAdNative;

    private TTRewardVideoAd mttRewardVideoAd = null;

    private AdSlot.Builder adSlot;

    public boolean isLoaded() {
        return super.isLoaded() && mttRewardVideoAd != null;
    }

    public void onLoad() {
        mLoading = true;
        mTTAdNative.loadRewardVideoAd(adSlot.build(), loadCallback);
    }

    /**
     * The ad now playing, kept after mttRewardVideoAd is cleared so onAdShow can query its eCPM;
     * it is null once closed.
     */
    private TTRewardVideoAd showVideoAd = null;

    public void onShow() {

        // A missing or not-ready manager is reported as a video error instead of a showing. The
        // base show has already set mLoaded to false by then, so a new load is required.
        if (mttRewardVideoAd.getMediationManager() == null || !mttRewardVideoAd.getMediationManager().isReady()) {
            showListener.onVideoError();
            return;
        }

        mActivity.runOnUiThread(() -> {
            showVideoAd = mttRewardVideoAd;
            mttRewardVideoAd.setRewardAdInteractionListener(showListener);
            mttRewardVideoAd.showRewardVideoAd(mActivity);
            mttRewardVideoAd = null;
        });
    }

    @Override
    protected void onCreate() {
        Log.d(TAG, "onCreate codeId:" + mCodeId);
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(mActivity);
        // Unlike the other subclass, this slot does not use mWidth and mHeight from config.
        adSlot = new AdSlot.Builder().setCodeId(mCodeId).setOrientation(mOrientation)
                .setAdLoadType(TTAdLoadType.PRELOAD);
    }

    private TTRewardVideoAd.RewardAdInteractionListener showListener = new TTRewardVideoAd.RewardAdInteractionListener() {
        @Override
        public void onAdShow() {
            // Falls back to the plain show event when no ad, manager or eCPM info is available.
            if (showVideoAd != null) {
                MediationBaseManager manager = showVideoAd.getMediationManager();
                if (manager != null) {
                    MediationAdEcpmInfo ecpm = manager.getShowEcpm();
                    if (ecpm != null) {
                        listener.onShow(mId, ecpm.getEcpm());
                        return;
                    }
                }
            }
            listener.onShow(mId);
        }

        @Override
        public void onAdVideoBarClick() {
            listener.onClick(mId);
        }

        @Override
        public void onAdClose() {
            Log.d(TAG, "onAdClose ");
            // Cleared on close; the next onShow sets it again.
            showVideoAd = null;
            listener.onClose(mId);
        }

        @Override
        public void onVideoComplete() {
            Log.d(TAG, "onVideoComplete");
        }

        @Override
        public void onVideoError() {
            Log.d(TAG, "onVideoError ");
            listener.onError(mId, -1, "onVideoError");
        }

        @Override
        public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
            Log.d(TAG, "onRewardArrived " + isRewardValid);
            // Here the reward result comes from onRewardArrived and onRewardVerify is left empty,
            // the reverse of the non-mediation class.
            listener.onComplete(mId, isRewardValid);

        }

        @Override
        public void onSkippedVideo() {

            listener.onSkip(mId);
        }

        @Override
        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {

        }
    };

    private TTAdNative.RewardVideoAdListener loadCallback = new TTAdNative.RewardVideoAdListener() {
        @Override
        public void onError(int code, String message) {
            // Clearing mLoading lets the next load call retry.
            mLoading = false;
            listener.onError(mId, code, message);
        }

        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd ad) {

        }

        @Override
        public void onRewardVideoCached() {

        }

        @Override
        public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
            // Only this cached callback marks the ad loaded; onRewardVideoAdLoad and the
            // no-argument onRewardVideoCached do nothing.
            mttRewardVideoAd = ttRewardVideoAd;
            mLoaded = true;
            mLoading = false;
            listener.onLoaded(mId);
        }
    };

}
