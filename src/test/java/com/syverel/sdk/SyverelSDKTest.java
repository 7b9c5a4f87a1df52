/*
 * Exercises SyverelSDK's device helpers against Robolectric shadows: clipboard and copy dialog,
 * toasts, browser and QQ group intents, asset copying, saving to the gallery, vibration, and the
 * XXPermissions callback queue. Results are read back from the shadows (clipboard, toasts, started
 * activities, content resolver inserts, vibrator) and from Unity's last message. Every test starts
 * the activity through Game.start, which also clears Unity's messages.
 */
package com.syverel.sdk;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.syverel.Game.toUnity;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.provider.MediaStore;

import com.syverel.Game;
import com.syverel.seasons.aos.MainActivity;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SyverelSDKTest {

    /**
     * The text of the clipboard's first item; this throws if nothing was ever copied.
     */
    private static String clipboard(Context context) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        return cmb.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void copiesAndOffersErrorsToCopy() {
        MainActivity activity = Game.start();
        SyverelSDK.copyToClipboard("room 42");
        assertEquals("room 42", clipboard(activity));
        // A copy also shows a confirmation toast.
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        // The error dialog appears only after the main looper runs, hence the idle. Its message is
        // a fixed heading line followed by the error text.
        SyverelSDK.showCopyError("NullReferenceException");
        Game.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("出错啦", shadowOf(dialog).getTitle());
        String message = "请把以下信息复制并发送给客服人员\nNullReferenceException";
        assertEquals(message, shadowOf(dialog).getMessage());
        // Pressing ok copies the whole message, heading included, and closes the dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Game.idle();
        assertEquals(message, clipboard(activity));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void tipsLinksAndQQGroup() {
        MainActivity activity = Game.start();
        SyverelSDK.showTip("体力不足");
        assertEquals("体力不足", ShadowToast.getTextOfLatestToast());

        // With activity checking on, starting an intent that nothing resolves fails, so
        // openBrowser starts nothing and joinQQGroup returns false.
        shadowOf(activity.getApplication()).checkActivities(true);
        SyverelSDK.openBrowser("https://example.com/news");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(SyverelSDK.joinQQGroup("k1"));

        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/news"));
        // The QQ intent's uri carries the group key k1 inside a percent-encoded url.
        Intent qq = new Intent().setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2F"
                + "cgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3Dk1"));
        // Registering a handler for each intent lets both starts go through, and the started
        // intents carry the same data.
        for (Intent handled : new Intent[]{view, qq}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new android.content.pm.ActivityInfo();
            info.activityInfo.packageName = "com.example.handler";
            info.activityInfo.name = "Handler";
            shadowOf(activity.getPackageManager()).addResolveInfoForIntent(handled, info);
        }
        SyverelSDK.openBrowser("https://example.com/news");
        assertEquals(view.getData(), shadowOf(activity).getNextStartedActivity().getData());
        assertTrue(SyverelSDK.joinQQGroup("k1"));
        assertEquals(qq.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void copiesAnAssetOverAnOldFile() throws Exception {
        MainActivity activity = Game.start();
        File target = new File(activity.getFilesDir(), "sample.txt");
        // Old content longer than the asset shows that the copy replaces the file rather than
        // overwriting its start.
        Files.writeString(target.toPath(), "an older and longer file");

        SyverelSDK.copyFileTo("sample.txt", target.getPath());
        // The asset's exact content, trailing newline included, is all that remains.
        assertEquals("sample asset\n", Files.readString(target.toPath()));
    }

    @Test
    public void savesImageToGallery() throws Exception {
        MainActivity activity = Game.start();
        File png = new File(activity.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A real 4 by 4 PNG, so the decoder has valid data to read.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ByteArrayOutputStream gallery = new ByteArrayOutputStream();
        // The bytes written for the inserted row are captured in gallery.
        shadowOf(activity.getContentResolver()).registerOutputStream(
                Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), gallery); // the first insert

        SyverelSDK.saveImageToGallery(png.getPath());
        Game.idle();

        // At the default SDK level the save goes through MediaStore with the file's name, the png
        // type and a relative path under DCIM, and reports success.
        ContentValues values = shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals("shot.png", values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        assertEquals("image/png", values.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        assertTrue(values.getAsString(MediaStore.Images.Media.RELATIVE_PATH).startsWith("DCIM/"));
        assertTrue(gallery.size() > 0);
        assertEquals(toUnity("{\"type\":\"saveImage\",\"success\":true}"), Game.last());

        // A missing source, which Android decodes to null, is reported as not saved, from
        // MediaStore and, below Q, from DCIM.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        String missing = new File(activity.getCacheDir(), "missing.png").getPath();
        SyverelSDK.saveImageToGallery(missing);
        Game.idle();
        assertEquals(toUnity("{\"type\":\"saveImage\",\"success\":false}"), Game.last());
        UnityPlayer.messages.clear();
        // The write permission is granted so the DCIM path is tried. SDK_INT drops to P only for
        // this call and is restored in finally, so a failure cannot leave later tests on the lower
        // level.
        shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            SyverelSDK.saveImageToGallery(missing);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
        }
        Game.idle();
        // Exactly one message, reporting failure.
        assertEquals(List.of(toUnity("{\"type\":\"saveImage\",\"success\":false}")), UnityPlayer.messages);
    }

    @Test
    public void vibrates() {
        MainActivity activity = Game.start();
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        SyverelSDK.vibrate();
        // vibrate without arguments lasts 15 ms.
        assertEquals(15, shadowOf(vibrator).getMilliseconds());
        SyverelSDK.vibrate(120, 200);
        // The two-argument form vibrates with a one-entry pattern holding only the first value,
        // 120.
        assertArrayEquals(new long[]{120}, shadowOf(vibrator).getPattern());
        assertTrue(shadowOf(vibrator).isVibrating());
    }

    /**
     * Records each answer with the callback's own permission field, so both the order of answers
     * and which permission each belongs to can be checked.
     */
    private static XXPermissionsCallback answerTo(List<String> answers) {
        return new XXPermissionsCallback() {
            @Override
            public void onGranted() {
                answers.add(permission + " granted");
            }

            @Override
            public void onDenied() {
                answers.add(permission + " denied");
            }
        };
    }

    @Test
    public void permissionResultsAnswerEachWaitingCallback() {
        MainActivity activity = Game.start();
        List<String> answers = new ArrayList<>();
        XXPermissions.request(activity, READ_PHONE_STATE, answerTo(answers));
        // XXPermissions asks with request code 2, apart from the agreement's 1.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Until a result arrives, the permission reads as denied and no callback runs.
        assertTrue(XXPermissions.isDenied(activity, READ_PHONE_STATE));
        assertTrue(answers.isEmpty());

        shadowOf(activity.getApplication()).grantPermissions(READ_PHONE_STATE);
        // The application is granted the permission before the result, so the callback reports
        // granted.
        activity.onRequestPermissionsResult(2, new String[]{READ_PHONE_STATE}, new int[]{0});
        assertTrue(XXPermissions.isGranted(activity, READ_PHONE_STATE));
        assertEquals(List.of(READ_PHONE_STATE + " granted"), answers);

        // Android answers a request made while another is open at once: that one result tells
        // every waiting callback its permission's state.
        answers.clear();
        XXPermissions.request(Game.start(), WRITE_EXTERNAL_STORAGE, answerTo(answers));
        XXPermissions.request(UnityPlayer.currentActivity, READ_PHONE_STATE, answerTo(answers));
        // Both are answered in request order: the write permission is still denied, and the phone
        // permission is still granted from before.
        assertEquals(List.of(WRITE_EXTERNAL_STORAGE + " denied", READ_PHONE_STATE + " granted"), answers);

        // A callback may ask for the next permission; that request waits for its own result.
        answers.clear();
        // Two activities, so each request is made on its own activity.
        MainActivity first = Game.start(), second = Game.start();
        XXPermissions.request(first, READ_PHONE_STATE, new XXPermissionsCallback() {
            @Override
            public void onGranted() {
                XXPermissions.request(second, WRITE_EXTERNAL_STORAGE, answerTo(answers));
            }
        });
        first.onRequestPermissionsResult(2, new String[]{READ_PHONE_STATE}, new int[]{0});
        // The nested request is still waiting; the first result did not answer it.
        assertTrue(answers.isEmpty());
        shadowOf(second.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        second.onRequestPermissionsResult(2, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{0});
        // Its own result, with the permission granted, answers it once.
        assertEquals(List.of(WRITE_EXTERNAL_STORAGE + " granted"), answers);
    }
}
