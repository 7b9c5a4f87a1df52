/*
 * Drives the game from a script instead of asserting anything. run starts the activity through
 * Game.start and reads the file named by the commands system property one line at a time, skipping
 * blank lines and lines that begin with #. Each remaining line is echoed, dispatched by execute,
 * and its value or exception is printed with an = or ! prefix. The main looper is then idled and
 * report prints only what changed. The toasts and dialog fields remember what was already printed,
 * so report must follow every command for each step's output to appear once.
 */
package com.syverel;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.syverel.seasons.aos.MainActivity;
import com.syverel.seasons.aos.wxapi.WXEntryActivity;
import com.syverel.seasons.aos.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Plays the hosts around the game: Android starts the app and its activity (Robolectric), then
 * each line of the commands file plays Unity's C#, the user or WeChat. After each command the main
 * looper runs what is due and what came out is printed: Unity's messages (printed by the
 * UnityPlayer stand-in), the value returned, and new toasts, dialogs and started activities.
 * Run by the README's start command; not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    /**
     * The activity Game.start returned; the permissions and back commands act on it, and report
     * drains the intents started through its application.
     */
    private MainActivity activity;
    /**
     * Toasts already printed. report prints only when Robolectric's count passes this, and then
     * only the newest text, even if several toasts appeared during one command.
     */
    private int toasts;
    /**
     * The newest dialog already printed. The click command presses a button on it, so clicking
     * before any dialog has appeared throws, and run prints the error.
     */
    private AlertDialog dialog;

    @Test
    public void run() throws Exception {
        activity = Game.start();
        report();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("commands")))) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.replace('\t', ' '));
            try {
                Object value = execute(line);
                if (value != null) {
                    System.out.println("= " + value);
                }
            } catch (InvocationTargetException e) {
                // Reflective calls wrap the bridge's own exception, so the cause is printed rather
                // than the wrapper.
                System.out.println("! " + e.getCause());
            } catch (Exception e) {
                System.out.println("! " + e);
            }
            Game.idle();
            report();
        }
    }

    private Object execute(String line) throws Exception {
        // Only call lines are split on tabs, so a call argument may contain spaces; every other
        // command is trimmed and split on runs of whitespace.
        String[] f = line.startsWith("call") ? line.split("\t") : line.trim().split("\\s+");
        switch (f[0]) {
            case "call":
                return call(f);
            case "permissions": {
                // Answers the activity's most recent request. With none, this is null and the next
                // line throws.
                ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
                String[] permissions = request.requestedPermissions;
                // New int arrays hold zeros, which equal PERMISSION_GRANTED, so grant passes them
                // as they are and deny fills them with PERMISSION_DENIED.
                int[] results = new int[permissions.length];
                if (f[1].equals("grant")) {
                    // The application's permission state is changed too, so checks made after the
                    // result agree with the results passed on.
                    shadowOf(activity.getApplication()).grantPermissions(permissions);
                } else {
                    shadowOf(activity.getApplication()).denyPermissions(permissions);
                    Arrays.fill(results, PackageManager.PERMISSION_DENIED);
                }
                activity.onRequestPermissionsResult(request.requestCode, permissions, results);
                return null;
            }
            case "click":
                // Any word other than ok presses the negative button.
                dialog.getButton(f[1].equals("ok") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE)
                        .performClick();
                return null;
            case "back":
                activity.onBackPressed();
                return null;
            case "wechat-auth": {
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.errCode = Integer.parseInt(f[1]);
                resp.code = f.length > 2 ? f[2] : null;
                // A fresh WXEntryActivity is built and set up for each response, then handed the
                // response directly.
                Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
                return null;
            }
            case "wechat-pay": {
                PayResp resp = new PayResp();
                resp.errCode = Integer.parseInt(f[1]);
                Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().onResp(resp);
                return null;
            }
            case "wait":
                // Sleeps in real time and also advances the main looper in 10 ms steps, so code
                // comparing wall-clock times and delayed posts both see the time pass; wait 25
                // takes three steps, 30 ms.
                for (long ms = Long.parseLong(f[1]); ms > 0; ms -= 10) {
                    Thread.sleep(10);
                    ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
                }
                return null;
            default:
                throw new IllegalArgumentException("unknown command: " + f[0]);
        }
    }

    /** Unity's C# calling a static bridge: class, method, then the arguments. */
    private static Object call(String[] f) throws Exception {
        // Takes the first public method with the right name and argument count. Overloads with
        // equal counts are not told apart, and getMethods returns methods in no fixed order.
        for (Method method : Class.forName(f[1]).getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (!method.getName().equals(f[2]) || types.length != f.length - 3) {
                continue;
            }
            Object[] args = new Object[types.length];
            for (int i = 0; i < args.length; i++) {
                String arg = f[i + 3];
                // Only int and boolean parameters are converted; every other parameter receives
                // the string as it is.
                args[i] = types[i] == int.class ? Integer.valueOf(arg)
                        : types[i] == boolean.class ? Boolean.valueOf(arg) : arg;
            }
            // A null receiver means only static methods can be called this way.
            Object value = method.invoke(null, args);
            // Void methods return null, so run prints no = line; any other result goes through
            // String.valueOf, so a null result prints as null.
            return method.getReturnType() == void.class ? null : String.valueOf(value);
        }
        throw new NoSuchMethodException(f[1] + "." + f[2] + " with " + (f.length - 3) + " arguments");
    }

    private void report() {
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
        // Compared by identity, so each dialog is printed once, when it is first seen as the
        // latest.
        if (latest != null && latest != dialog) {
            dialog = latest;
            System.out.println("dialog: " + shadowOf(latest).getTitle() + " | " + shadowOf(latest).getMessage());
        }
        // Drains every intent started since the last report, so each one is printed once.
        for (Intent intent; (intent = shadowOf(activity.getApplication()).getNextStartedActivity()) != null; ) {
            System.out.println("started: " + intent.toUri(0));
        }
    }
}
