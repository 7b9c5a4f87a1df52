/*
 * Tests what MainActivity sets up on start and what it forwards later. After Game.start, the app
 * must be a SyverelApp and the activity must be UnityPlayer.currentActivity. The Unity player must
 * be the first child of the content view, the channel must read "wechat", and a receiver for the
 * WeChat refresh action must be registered. The splash tests check when the splash child leaves
 * the Unity player. A lifecycle test swaps a recording ChannelSDK into ChannelSDKManager and
 * checks which callbacks reach it and in what order.
 */
package com.syverel.seasons.aos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.syverel.Game;
import com.syverel.sdk.ChannelSDK;
import com.syverel.sdk.ChannelSDKManager;
import com.syverel.sdk.Splash;
import com.syverel.sdk.SyverelApp;
import com.syverel.sdk.SyverelSDK;
import com.unity3d.player.UnityPlayer;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void freshSplash() {
        // Clears Splash's static instance before each test, so a splash from an earlier test
        // cannot carry over.
        Game.setStatic(Splash.class, "mInstance", null);
    }

    @Test
    public void startHostsUnityAndConnectsTheBridges() {
        MainActivity activity = Game.start();

        assertTrue(activity.getApplication() instanceof SyverelApp);
        assertSame(activity, UnityPlayer.currentActivity);
        assertSame(activity.mUnityPlayer, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        assertEquals("wechat", SyverelSDK.getChannel());
        assertTrue(shadowOf(activity.getApplication()).getRegisteredReceivers().stream()
                .anyMatch(r -> r.intentFilter.hasAction("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP")));
    }

    @Test
    public void splashCoversThePlayerUntilHalfASecondAfterHide() {
        MainActivity activity = Game.start();
        // Right after start the splash is the Unity player's only child, so these tests count
        // children to tell whether it is still up.
        assertEquals(1, activity.mUnityPlayer.getChildCount());

        SyverelSDK.hideSplash();
        // After 499 ms the splash is still there and one more millisecond removes it, which pins
        // the removal to exactly 500 ms after hideSplash.
        ShadowLooper.idleMainLooper(499, MILLISECONDS);
        assertEquals(1, activity.mUnityPlayer.getChildCount());
        ShadowLooper.idleMainLooper(1, MILLISECONDS);
        assertEquals(0, activity.mUnityPlayer.getChildCount());
    }

    @Test
    public void splashStaysUntilItHasShownOneSecond() throws InterruptedException {
        // Splash measures the wall clock, so these cases wait for real.
        MainActivity activity = Game.start();
        Splash.getInstance().show(activity, activity.mUnityPlayer);
        // Hidden 800 ms after it was shown, the splash must still be up after 100 ms of looper
        // time and gone after 200 ms, the rest of its one second.
        Thread.sleep(800);
        SyverelSDK.hideSplash();
        ShadowLooper.idleMainLooper(100, MILLISECONDS);
        assertEquals(1, activity.mUnityPlayer.getChildCount());
        ShadowLooper.idleMainLooper(100, MILLISECONDS);
        assertEquals(0, activity.mUnityPlayer.getChildCount());

        Splash.getInstance().show(activity, activity.mUnityPlayer);
        // Once more than a second has passed, hiding must take effect without advancing the looper
        // clock.
        Thread.sleep(1100);
        SyverelSDK.hideSplash();
        Game.idle();
        assertEquals(0, activity.mUnityPlayer.getChildCount());
    }

    @Test
    public void lifecycleReachesTheChannelSdk() {
        List<String> calls = new ArrayList<>();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The recorder is swapped in after setup, so the create and resume calls made by setup are
        // not recorded and the list starts with the result call below.
        Game.setStatic(ChannelSDKManager.class, "_sdk", new ChannelSDK() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                calls.add("result " + requestCode);
            }

            @Override
            public void onPause() {
                calls.add("pause");
            }

            @Override
            public void onResume() {
                calls.add("resume");
            }

            @Override
            public void onStop() {
                calls.add("stop");
            }

            @Override
            public void onDestroy() {
                calls.add("destroy");
            }
        });

        controller.get().onActivityResult(7, Activity.RESULT_OK, null);
        // Pausing twice around a resume checks that repeated callbacks are forwarded each time and
        // in order; onStart has no override, so it leaves no entry.
        controller.pause().resume().pause().stop().destroy();

        assertEquals(List.of("result 7", "pause", "resume", "pause", "stop", "destroy"), calls);
    }
}
