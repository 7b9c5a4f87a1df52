package com.syverel;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.syverel.seasons.aos.MainActivity;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The hosts' side for tests: Android starting the game on a device that has WeChat, and Unity
 * reading what it was sent.
 */
public final class Game {
    public static final String WECHAT = "com.tencent.mm";

    private Game() {}

    /** Robolectric creates SyverelApp from the manifest; this starts the launcher activity. */
    public static MainActivity start() {
        UnityPlayer.messages.clear();
        installWeChat();
        // Crash reports go to this machine, not to Bugly's servers.
        CrashReport.setServerUrl("http://127.0.0.1:9/");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** WeChat on the device, with the pay entry it declares for the open SDK. */
    public static void installWeChat() {
        PackageInfo info = new PackageInfo();
        info.packageName = WECHAT;
        info.signatures = new Signature[]{new Signature("00")};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = WECHAT;
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME",
                "com.tencent.mm.plugin.base.stub.WXPayEntryActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The last message Unity received. */
    public static String last() {
        return UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
    }

    public static String toUnity(String json) {
        return "Bootstrap.CSharpFunc " + json;
    }

    public static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Sets a static field, as a fresh process would have it. */
    public static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static Object getStatic(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** What the run printed to standard output. */
    public static String printed(Runnable run) {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true));
        try {
            run.run();
        } finally {
            System.setOut(out);
        }
        return bytes.toString();
    }
}
