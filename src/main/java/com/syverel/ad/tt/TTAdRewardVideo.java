/*
 * Implements the base rewarded video with the ad SDK's native loader. onCreate builds an ad slot
 * from the creation fields, onLoad requests an ad with it, and loadCallback stores the cached ad
 * and sets the flags that isLoaded checks. onShow hands the stored ad to the SDK on the UI thread,
 * and showListener forwards show, click, close, error, skip and reward-verify callbacks to the
 * shared listener.
 */
package com.syverel.ad.tt;

import android.os.Bundle;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.syverel.ad.RewardVideo;

public class TTAdRewardVideo extends RewardVideo {

    private String TAG = "TTAdRewardVideo";
    private TTAdNative mTTAdNative;
    private TTRewardVideoAd mttRewardVideoAd = null;
    private AdSlot.Builder adSlot;

    /**
     * Needs both the base flag and a stored ad, so an ad cleared by onShow reads as not loaded.
     */
    public boolean isLoaded() {
        return super.isLoaded() && mttRewardVideoAd != null;
    }

    public void onLoad() {
        // Set before the request, so the base load ignores further calls until loadCallback clears
        // it on error or cache.
        mLoading = true;
        mTTAdNative.loadRewardVideoAd(adSlot.build(), loadCallback);
    }

    public void onShow() {
        mActivity.runOnUiThread(() -> {
            mttRewardVideoAd.setRewardAdInteractionListener(showListener);
            mttRewardVideoAd.showRewardVideoAd(mActivity);
            // Dropping the reference after showing means each loaded ad is shown once, and the
            // next showing needs a new load.
            mttRewardVideoAd = null;
        });
    }

    @Override
    protected void onCreate() {
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(mActivity);
        // The slot reads mWidth and mHeight here, so only sizes set by config before create reach
        // it; otherwise they are 0.
        adSlot = new AdSlot.Builder().setCodeId(mCodeId)
                .setExpressViewAcceptedSize(mWidth, mHeight).setUserID(mUserId).setOrientation(mOrientation)
                .setAdLoadType(TTAdLoadType.PRELOAD);
    }

    private TTRewardVideoAd.RewardAdInteractionListener showListener = new TTRewardVideoAd.RewardAdInteractionListener() {
        @Override
        public void onAdShow() {
            listener.onShow(mId);
        }

        @Override
        public void onAdVideoBarClick() {
            listener.onClick(mId);
        }

        @Override
        public void onAdClose() {
            listener.onClose(mId);
        }

        @Override
        public void onVideoError() {
            listener.onError(mId, -1, "onVideoError");
        }

        @Override
        public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
        }

        @Override
        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
            // The verify result becomes the flag that onClose later reports.
            listener.onComplete(mId, rewardVerify);
        }

        @Override
        public void onSkippedVideo() {
            listener.onSkip(mId);
        }

        @Override
        public void onVideoComplete() {
        }
    };

    private TTAdNative.RewardVideoAdListener loadCallback = new TTAdNative.RewardVideoAdListener() {
        @Override
        public void onError(int code, String message) {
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
            // Only this cached callback marks the ad loaded; onRewardVideoAdLoad does nothing.
            mttRewardVideoAd = ttRewardVideoAd;
            mLoaded = true;
            mLoading = false;
            listener.onLoaded(mId);
        }
    };
}
