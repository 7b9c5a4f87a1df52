/*
 * Checks the SDK's update prompt against a local HTTP server that serves three update configs:
 * version 2 with a download url and message, version 1, and a truncated JSON body. check starts
 * the game, hands SyverelSDK the url of one path and calls checkUpdate. It then waits for the
 * server to answer and polls for a dialog. Only the version 2 config must produce a dialog, and
 * its positive button must start a VIEW intent for the APK url; the other two configs must leave
 * no dialog.
 */
package com.syverel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;
import com.syverel.Game;
import com.syverel.seasons.aos.MainActivity;
import com.unity3d.player.R;
import com.unity3d.player.UnityPlayer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
    private HttpServer server;
    private final Semaphore served = new Semaphore(0);

    @Before
    public void serveConfigs() throws Exception {
        // Port 0 lets the system pick a free loopback port, which check reads back through
        // getAddress; a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String[][] configs = {
                {"/newer", "{\"version\":2,\"url\":\"https://example.com/game.apk\",\"content\":\"新玩法上线\"}"},
                {"/same", "{\"version\":1,\"url\":\"https://example.com/game.apk\",\"content\":\"-\"}"},
                {"/broken", "{\"version\":"},
        };
        for (String[] config : configs) {
            server.createContext(config[0], exchange -> {
                byte[] body = config[1].getBytes(StandardCharsets.UTF_8);
                // The headers go out first with the byte length, not the character count, because
                // the message text is multi-byte in UTF-8.
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
                // The permit is released only after the body is written and the exchange closed,
                // so a permit means the whole config was sent.
                served.release();
            });
        }
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Starts the game with the given update config, as the start passes it, and runs the check. */
    private AlertDialog check(String path) throws InterruptedException {
        MainActivity activity = Game.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + path;
        SyverelSDK.init(activity, new UnityPlayer(activity), activity.getString(R.string.game_channel), url);
        SyverelSDK.checkUpdate();
        // The result of tryAcquire is ignored: if no request arrives within 5 seconds, the code
        // still goes on to the polling below.
        served.tryAcquire(5, TimeUnit.SECONDS);
        // This polls up to 100 rounds of 10 ms sleeps, calling Game.idle between them, and stops
        // as soon as a dialog exists; a null after all rounds is what the quiet case asserts.
        for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(10);
            Game.idle();
        }
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void newerVersionOffersTheDownload() throws InterruptedException {
        AlertDialog dialog = check("/newer");
        assertEquals("更新提示", shadowOf(dialog).getTitle());
        assertEquals("新玩法上线", shadowOf(dialog).getMessage());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Game.idle();
        Intent view = shadowOf(UnityPlayer.currentActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/game.apk", view.getDataString());
    }

    @Test
    public void sameVersionOrBrokenConfigStaysQuiet() throws InterruptedException {
        assertNull(check("/same"));
        // This runs after the /same check in the same test, so a null here also depends on /same
        // having shown no dialog.
        assertNull(check("/broken"));
    }
}
