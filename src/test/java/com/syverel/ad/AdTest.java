/*
 * Plays reward-video ads through ChannelSDKManager, and directly through the mediated TTGroMore
 * slot and the direct TTAd slot, comparing the exact JSON messages Unity receives. startWithoutAds
 * clears both managers' static instances before every test, so each initAd builds a new manager.
 * cache reaches into a slot's private load callback to hand it a fake cached ad. That lets a test
 * choose the mediation manager the ad reports without a real load.
 */
package com.syverel.ad;

import static com.syverel.Game.toUnity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import com.syverel.Game;
import com.syverel.ad.tt.TTAdManager;
import com.syverel.ad.tt.TTAdRewardVideo;
import com.syverel.ad.tt.TTGroMoreAdRewardVideo;
import com.syverel.ad.tt.TTGroMoreManager;
import com.syverel.sdk.ChannelSDKManager;
import com.syverel.seasons.aos.MainActivity;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdTest {
    private MainActivity activity;

    /**
     * The message for an ad event that carries no extra fields.
     */
    private static String event(String type, String event) {
        return toUnity("{\"action\":\"ads\",\"data\":{\"type\":\"" + type + "\",\"event\":\"" + event + "\"}}");
    }

    /**
     * The five messages of a full play, in order: load, loaded, the show message given (it differs
     * between slots), complete with true, and close.
     */
    private static List<String> played(String type, String show) {
        return List.of(event(type, "load"), event(type, "loaded"), show,
                toUnity("{\"action\":\"ads\",\"data\":{\"type\":\"" + type + "\",\"event\":\"complete\",\"complete\":true}}"),
                event(type, "close"));
    }

    /** An ad that the SDK hands over as cached, with the mediation manager given. */
    private static void cache(RewardVideo video, MediationBaseManager manager) throws ReflectiveOperationException {
        // show fires onAdShow and then onAdClose at once, with no reward callback between them.
        TTRewardVideoAd ad = new TTRewardVideoAd() {
            private RewardAdInteractionListener listener;

            @Override
            public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
                this.listener = listener;
            }

            @Override
            public void showRewardVideoAd(Activity activity) {
                listener.onAdShow();
                listener.onAdClose();
            }

            @Override
            public MediationBaseManager getMediationManager() {
                return manager;
            }
        };
        // The callback is a private field, so it is read by reflection; each caller creates the
        // slot before caching.
        Field callback = video.getClass().getDeclaredField("loadCallback");
        callback.setAccessible(true);
        ((TTAdNative.RewardVideoAdListener) callback.get(video)).onRewardVideoCached(ad);
    }

    @Before
    public void startWithoutAds() {
        // The managers are static, so without this a manager created in one test would carry into
        // the next.
        Game.setStatic(TTGroMoreManager.class, "manager", null);
        Game.setStatic(TTAdManager.class, "manager", null);
        activity = Game.start();
    }

    @Test
    public void mediatedRewardVideoPlaysThroughTheChannel() {
        ChannelSDKManager.initAd("{\"appId\":\"5001\"}");
        ChannelSDKManager.createAd("reward", "901", 1, "u1");
        ChannelSDKManager.loadAd("reward");
        // Loading completes on the main looper, so isLoadedAd turns true only after the idle.
        Game.idle();
        assertTrue(ChannelSDKManager.isLoadedAd("reward"));

        ChannelSDKManager.showAd("reward");
        Game.idle();
        // Showing uses up the load; another show needs another load.
        assertFalse(ChannelSDKManager.isLoadedAd("reward"));
        // The mediated show carries the ecpm its mediation manager reports, 100 here, while the
        // direct slot's show message below has no ecpm.
        assertEquals(played("reward", toUnity("{\"action\":\"ads\",\"data\":{\"type\":\"reward\",\"event\":\"show\","
                + "\"ecpm\":\"100\"}}")), UnityPlayer.messages);
    }

    @Test
    public void directRewardVideoPlays() {
        ChannelSDKManager.initAd("{\"appId\":\"5001\"}");
        // The direct slot is driven without ChannelSDKManager, under the type name direct, which
        // appears in each of its messages.
        TTAdRewardVideo video = TTAdManager.create(activity, "5001").video;
        video.config(1080, 1920);
        video.create(activity, "direct", "902", 1, "u1");
        video.load();
        Game.idle();
        video.show();
        Game.idle();
        assertEquals(played("direct", event("direct", "show")), UnityPlayer.messages);
    }

    @Test
    public void slotsAskForTheOrientationGiven() throws ReflectiveOperationException {
        // Both slot kinds are checked with orientation 2, which differs from the 1 the other tests
        // pass, so a fixed orientation would fail.
        for (RewardVideo video : new RewardVideo[]{TTGroMoreManager.create(activity, "5001").video,
                TTAdManager.create(activity, "5001").video}) {
            video.create(activity, "reward", "901", 2, "u1");
            Field slot = video.getClass().getDeclaredField("adSlot");
            slot.setAccessible(true);
            // adSlot is the private builder that create fills; building it reads the orientation
            // back.
            assertEquals(2, ((AdSlot.Builder) slot.get(video)).build().getOrientation());
        }
    }

    @Test
    public void loadAndShowRunOneAtATime() {
        ChannelSDKManager.initAd("{\"appId\":\"5001\"}");
        ChannelSDKManager.createAd("reward", "901", 1, "u1");
        // A show before any load sends nothing, and a second load while the first is still running
        // is dropped, so only one load message appears.
        ChannelSDKManager.showAd("reward");
        ChannelSDKManager.loadAd("reward");
        ChannelSDKManager.loadAd("reward");
        assertEquals(List.of(event("reward", "load")), UnityPlayer.messages);

        Game.idle();
        ChannelSDKManager.loadAd("reward");
        ChannelSDKManager.showAd("reward");
        ChannelSDKManager.showAd("reward");
        Game.idle();
        // Five in all: load and loaded, then show, complete and close from one play, so the extra
        // load and the second show add no messages.
        assertEquals(5, UnityPlayer.messages.size());
    }

    @Test
    public void adsNeedAnAppIdAndAStartedSdk() {
        // Without an appId nothing is set up: the slot never loads and Unity hears nothing.
        ChannelSDKManager.initAd("{}");
        ChannelSDKManager.createAd("reward", "901", 1, "u1");
        ChannelSDKManager.loadAd("reward");
        assertFalse(ChannelSDKManager.isLoadedAd("reward"));
        assertTrue(UnityPlayer.messages.isEmpty());

        // An empty appId gets further: the load is announced, then fails with code 4001 because
        // the SDK was never started.
        ChannelSDKManager.initAd("{\"appId\":\"\"}");
        ChannelSDKManager.createAd("reward", "901", 1, "u1");
        ChannelSDKManager.loadAd("reward");
        Game.idle();
        assertEquals(List.of(event("reward", "load"), toUnity("{\"action\":\"ads\",\"data\":{\"type\":\"reward\","
                + "\"event\":\"error\",\"code\":4001,\"message\":\"sdk not started\"}}")), UnityPlayer.messages);
    }

    @Test
    public void mediationDecidesTheShow() throws ReflectiveOperationException {
        TTGroMoreAdRewardVideo video = TTGroMoreManager.create(activity, "5001").video;
        video.create(activity, "reward", "901", 1, "u1");

        // With no mediation manager, show reports error code -1 at once, without waiting for the
        // looper.
        cache(video, null);
        video.show();
        assertEquals(toUnity("{\"action\":\"ads\",\"data\":{\"type\":\"reward\",\"event\":\"error\",\"code\":-1,"
                + "\"message\":\"onVideoError\"}}"), Game.last());

        // A ready manager without ecpm info lets the ad play. The show message then has no ecpm,
        // and complete is false because the fake never rewards.
        cache(video, new MediationBaseManager() {
            @Override
            public boolean isReady() {
                return true;
            }

            @Override
            public MediationAdEcpmInfo getShowEcpm() {
                return null;
            }
        });
        video.show();
        Game.idle();
        // Only the three messages of the second play are compared, at positions 3 to 5.
        assertEquals(List.of(event("reward", "show"),
                toUnity("{\"action\":\"ads\",\"data\":{\"type\":\"reward\",\"event\":\"complete\",\"complete\":false}}"),
                event("reward", "close")), UnityPlayer.messages.subList(3, 6));
    }
}
