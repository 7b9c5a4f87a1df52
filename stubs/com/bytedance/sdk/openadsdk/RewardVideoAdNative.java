/*
 * Stand-in for the Pangle/GroMore ad SDK (an outside ad service, not part of this project): the
 * loader and the reward video it serves. A load answers later on the main looper, as a network
 * would: an error when the SDK has not started or the slot has no code id, else the ad, then its
 * cached callbacks. Showing plays the whole video at once through the listener set on the ad.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

class RewardVideoAdNative implements TTAdNative {

    @Override
    public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!TTAdSdk.isInitSuccess()) {
                listener.onError(4001, "sdk not started");
            } else if (adSlot.codeId == null || adSlot.codeId.isEmpty()) {
                listener.onError(4002, "code id is empty");
            } else {
                RewardVideoAd ad = new RewardVideoAd();
                listener.onRewardVideoAdLoad(ad);
                ad.cached = true;
                listener.onRewardVideoCached();
                listener.onRewardVideoCached(ad);
            }
        });
    }

    private static class RewardVideoAd implements TTRewardVideoAd, MediationBaseManager {
        private RewardAdInteractionListener listener;
        private boolean cached;
        private boolean shown;
        private boolean showing;

        @Override
        public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void showRewardVideoAd(Activity activity) {
            shown = true;
            showing = true;
            listener.onAdShow();
            listener.onVideoComplete();
            listener.onRewardVerify(true, 1, "reward", 0, "");
            listener.onRewardArrived(true, 0, new Bundle());
            listener.onAdClose();
            showing = false;
        }

        @Override
        public MediationBaseManager getMediationManager() {
            return this;
        }

        @Override
        public boolean isReady() {
            return cached && !shown;
        }

        @Override
        public MediationAdEcpmInfo getShowEcpm() {
            return showing ? new MediationAdEcpmInfo() : null;
        }
    }
}
