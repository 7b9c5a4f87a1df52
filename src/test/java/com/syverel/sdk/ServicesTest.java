/*
 * Checks the service wrappers for customer service (QiyuHelper over Unicorn), crash reporting
 * (Bugly over CrashReport), attribution (RangersAppLog) and GDTHelper. Most results are read from
 * what the services print to standard output, captured by Game.printed. Qiyu and RangersAppLog
 * keep their started state in static flags, so tests reset those flags with Game.setStatic to
 * behave like a fresh process.
 */
package com.syverel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import com.qiyukf.unicorn.api.Unicorn;
import com.syverel.Game;
import com.syverel.seasons.aos.MainActivity;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    /**
     * The start of the line printed when a session opens; the user part follows it.
     */
    private static final String SESSION = "Qiyu: session \"客服\" from \"游戏内咨询\" for ";

    /** Qiyu as a fresh process has it: neither configured nor started. */
    private static void freshQiyu() {
        // Both helper flags and the SDK's key, started flag and user are reset; any one left set
        // could let a later open succeed.
        for (String flag : new String[]{"sConfigDone", "sInited"}) {
            Game.setStatic(QiyuHelper.class, flag, false);
        }
        Game.setStatic(Unicorn.class, "sAppKey", null);
        Game.setStatic(Unicorn.class, "sInited", false);
        Game.setStatic(Unicorn.class, "sUserInfo", null);
    }

    @Test
    public void customerServiceSessionCarriesTheUser() {
        Game.start();
        SyverelSDK.qyInit();
        // The user id is trimmed, so " u1 " appears as u1, and the empty data appears as [].
        SyverelSDK.qySetUserInfo(" u1 ", "");
        assertEquals(SESSION + "u1 []\n", Game.printed(SyverelSDK::qyOpenSession));

        // After logout, the completion reaches Unity and the next session opens as guest.
        SyverelSDK.qyLogoutWithCompletion();
        Game.idle();
        assertEquals("Bootstrap.OnQYLogoutComplete ", Game.last());
        assertEquals(SESSION + "guest\n", Game.printed(SyverelSDK::qyOpenSession));
    }

    @Test
    public void customerServiceWaitsForAConfiguredStart() {
        MainActivity activity = Game.start();
        freshQiyu();
        SyverelSDK.qySetUserInfo("u1", "{}");
        // Before a configured start, opening a session prints nothing.
        assertEquals("", Game.printed(SyverelSDK::qyOpenSession));
        SyverelSDK.qyLogoutWithCompletion();
        // Logout still answers Unity when nothing was started.
        assertEquals("Bootstrap.OnQYLogoutComplete ", Game.last());

        Application app = activity.getApplication();
        // An app key of a single space counts as missing, so init leaves the service unstarted and
        // the session still prints nothing.
        QiyuHelper.config(new Application() {
            @Override
            public Resources getResources() {
                Resources real = app.getResources();
                return new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        return id == R.string.qiyu_app_key ? " " : real.getString(id);
                    }
                };
            }
        });
        SyverelSDK.qyInit();
        assertEquals("", Game.printed(SyverelSDK::qyOpenSession));

        // With the real resources, config and init succeed; the user set before the start is not
        // carried over, so the session opens as guest.
        QiyuHelper.config(app);
        SyverelSDK.qyInit();
        assertEquals(SESSION + "guest\n", Game.printed(SyverelSDK::qyOpenSession));
    }

    @Test
    public void crashReportsCarryChannelUserAndData() {
        Application app = Game.start().getApplication();
        // Init comes first, and the user id and data set after it reach CrashReport along with the
        // game's channel.
        Bugly.init(app, false);
        Bugly.setDeviceModel("Pixel 9");
        Bugly.setUserId("u1");
        Bugly.putUserData("level", "12");
        Bugly.postError("NullReferenceException", "at Shop.Buy()");

        assertEquals("wechat", CrashReport.getAppChannel());
        assertEquals("u1", CrashReport.getUserId());
        assertEquals("12", CrashReport.getUserData(app, "level"));
    }

    @Test
    public void attributionStartsOnceConsentIsStored() {
        MainActivity activity = Game.start();
        Game.setStatic(RangersAppLog.class, "sInit", false);
        // Without stored consent, tryInit starts nothing.
        assertEquals("", Game.printed(() -> RangersAppLog.tryInit(activity)));

        String started = "BDConvert: started for com.syverel.seasons.aos (log false)\n";
        // init stores consent and starts; after the flag is reset, tryInit starts from the stored
        // consent, and a further init prints nothing.
        assertEquals(started, Game.printed(() -> RangersAppLog.init(activity)));
        assertTrue(activity.getSharedPreferences(RangersAppLog.USER_STATE_SP, Context.MODE_PRIVATE)
                .getBoolean(RangersAppLog.ALREADY_AGREE, false));
        Game.setStatic(RangersAppLog.class, "sInit", false);
        assertEquals(started, Game.printed(() -> RangersAppLog.tryInit(activity)));
        assertEquals("", Game.printed(() -> RangersAppLog.init(activity)));

        assertEquals("BDConvert: register method=wechat success=true\n", Game.printed(RangersAppLog::register));
        // The purchase line reports the order, item, name, amount string and int price as passed,
        // with success true.
        assertEquals("BDConvert: purchase order=o1 item=gem60 name=60 Gems quantity=1 amount=6.00 currency=¥ "
                        + "success=true price=600\n",
                Game.printed(() -> RangersAppLog.purchase("o1", "gem60", "60 Gems", "6.00", 600)));
    }

    @Test
    public void gdtIdsAreSettings() {
        // Throws when either id is missing from the resources.
        GDTHelper.init(Game.start().getApplication());
    }
}
