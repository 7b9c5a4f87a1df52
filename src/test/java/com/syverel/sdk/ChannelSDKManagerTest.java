/*
 * Checks ChannelSDKManager's calls from Unity against a freshly started activity. The areas
 * covered are the agreement flow and its permission request, account calls that answer Unity, the
 * back key, device facts, and CJavaFunc's JSON queries. Each test begins with Game.start, which
 * clears Unity's message list, so UnityPlayer.messages holds only that test's output. Static state
 * such as _sdk is read by reflection to check what the setters stored.
 */
package com.syverel.sdk;

import static android.Manifest.permission.ACCESS_NETWORK_STATE;
import static android.Manifest.permission.ACCESS_WIFI_STATE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static com.syverel.Game.toUnity;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;

import com.syverel.Game;
import com.syverel.seasons.aos.MainActivity;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChannelSDKManagerTest {
    /**
     * The message Unity gets once the agreement is done, whether the permissions were granted or
     * denied.
     */
    private static final String AGREED = toUnity("{\"type\":\"agreement\",\"success\":true}");

    @Test
    public void agreementAsksForMissingPermissionsThenStartsTheSdks() {
        MainActivity activity = Game.start();

        ChannelSDKManager.agreeAgreement();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The agreement asks with request code 1 for all three permissions together, in this
        // order, and tells Unity nothing until the result arrives.
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[]{ACCESS_NETWORK_STATE, READ_PHONE_STATE, ACCESS_WIFI_STATE},
                request.requestedPermissions);
        assertTrue(UnityPlayer.messages.isEmpty());

        // All three are denied, yet the SDKs still start and Unity is answered once the looper
        // runs.
        activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{-1, -1, -1});
        Game.idle();
        assertEquals(List.of(AGREED), UnityPlayer.messages);
        // The crash reporter carries the same channel that getChannel reports.
        assertEquals("wechat", CrashReport.getAppChannel());
    }

    @Test
    public void agreementAsksOnlyOnceAndNotWhenAllIsGranted() {
        MainActivity activity = Game.start();
        ChannelSDKManager.agreeAgreement();
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(1, first.requestedPermissions, new int[]{-1, -1, -1});

        // A second agreement after the first was answered asks for nothing new, since the last
        // request is the same object, yet Unity is answered again.
        ChannelSDKManager.agreeAgreement();
        Game.idle();
        assertSame(first, shadowOf(activity).getLastRequestedPermission());
        assertEquals(List.of(AGREED, AGREED), UnityPlayer.messages);

        // A new start clears the messages; with all three permissions granted up front, no request
        // is made at all.
        MainActivity granted = Game.start();
        shadowOf(granted.getApplication()).grantPermissions(ACCESS_NETWORK_STATE, READ_PHONE_STATE, ACCESS_WIFI_STATE);
        ChannelSDKManager.agreeAgreement();
        Game.idle();
        assertNull(shadowOf(granted).getLastRequestedPermission());
        assertEquals(List.of(AGREED), UnityPlayer.messages);
    }

    @Test
    public void accountCallsAnswerUnity() throws Exception {
        Game.start();
        ChannelSDKManager.logout();
        ChannelSDKManager.deleteAccount();
        ChannelSDKManager.restoreTransactions();
        ChannelSDKManager.setPayDebug(true);
        ChannelSDKManager.setUserInfo("{\"userId\":\"u1\",\"nickname\":\"Ann\",\"level\":3}");
        // The answers are checked only after the main looper has run.
        Game.idle();

        // Only logout, deleteAccount and restore answer Unity; setPayDebug and setUserInfo send
        // nothing.
        assertEquals(List.of(toUnity("{\"type\":\"logout\",\"success\":true}"),
                toUnity("{\"type\":\"deleteAccount\",\"success\":true}"),
                toUnity("{\"type\":\"restore\",\"success\":true}")), UnityPlayer.messages);
        assertTrue(ChannelSDKManager.checkIsEnvReady());
        ChannelSDK sdk = (ChannelSDK) Game.getStatic(ChannelSDKManager.class, "_sdk");
        assertTrue(sdk.payDebug);
        // Numbers in the user info keep their JSON type: level reads back as the int 3.
        assertEquals(3, sdk.sUserCustom.getInt("level"));

        ChannelSDKManager.setUserInfo("{\"userId\":\"u2\"}");
        // A second setUserInfo leaves the stored userId as u1.
        assertEquals("u1", sdk.sUserCustom.getString("userId"));
    }

    @Test
    public void backKeyWarnsUntilPressedTwiceWithinTwoSeconds() throws InterruptedException {
        MainActivity activity = Game.start();

        // The first press only shows the warning toast and leaves the activity running.
        activity.onBackPressed();
        assertEquals("再按一次将退出游戏", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // The second press exits only within 2 s (the exit itself ends the process: see the example).
        Thread.sleep(2100);
        // After more than 2 s the press counts as a first press again, so a second toast is shown
        // instead of exiting.
        activity.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void deviceFactsAreStable() {
        MainActivity activity = Game.start();
        String uuid = SyverelSDK.getDeviceUUID();
        // 36 characters is the length of a UUID's string form.
        assertEquals(36, uuid.length());
        assertEquals(uuid, SyverelSDK.getDeviceUUID());
        // Restarting the activity keeps the same id.
        Game.start();
        assertEquals(uuid, SyverelSDK.getDeviceUUID());

        // With no carrier in the test environment, the carrier comes back as the fixed fallback
        // text.
        assertEquals("未知", SyverelSDK.getMobileCarrier());
        assertEquals("wechat", SyverelSDK.getChannel());
        assertSame(activity.getApplication(), SyverelSDK.getApplication());
        assertEquals(12, ChannelSDKManager.getAge());
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        // getAndroidId reads the secure setting when it is called, so the value just put is
        // returned.
        assertEquals("a1b2", ChannelSDKManager.getAndroidId());
    }

    @Test
    public void oaidComesFromTheMsaSdk() {
        Game.start();
        // The OAID is non-empty and stays the same on a second query.
        String oaid = ChannelSDKManager.CJavaFunc("{\"event\":\"GetOAID\"}");
        assertNotEquals("", oaid);
        assertEquals(oaid, ChannelSDKManager.CJavaFunc("{\"event\":\"GetOAID\"}"));
    }

    @Test
    public void otherQueriesFromCSharp() {
        Game.start();
        assertEquals("1", ChannelSDKManager.CJavaFunc("{\"event\":\"hms_purchase_cb\"}"));
        // Empty, malformed, event-less and unknown queries all return an empty string instead of
        // throwing.
        for (String bad : new String[]{"", "not json", "{}", "{\"event\":\"unknown\"}"}) {
            assertEquals(bad, "", ChannelSDKManager.CJavaFunc(bad));
        }
    }
}
