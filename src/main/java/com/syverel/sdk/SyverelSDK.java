/*
 * Static bridge between the Unity game and Android. init stores the activity, channel and update
 * config in static fields that the other methods read, so any method that uses the activity throws
 * NullPointerException before init. Results go back to Unity as JSON strings, delivered on the UI
 * thread to method CSharpFunc of the Bootstrap object. The gallery save reports
 * {"type":"saveImage","success":...} this way. The remaining methods cover clipboard, toasts,
 * vibration, intents, asset copying, the splash, update checks and forwards to QiyuHelper.
 */
package com.syverel.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class SyverelSDK {
    private static Activity sActivity;
    private static SyverelHandler syverelHandler;
    private static String sApkUpdateConfig;
    private static String sChannel;
    private static String TAG = "SyverelSDK_";

    static {
        // Defaults in effect until init; with the empty config, checkUpdate does nothing.
        sChannel = "app";
        sApkUpdateConfig = "";
    }

    public static void init(Activity activity, UnityPlayer unityPlayer, String channel, String apkUpdateConfig) {
        sActivity = activity;
        sChannel = channel;
        sApkUpdateConfig = apkUpdateConfig;

        //提示框
        syverelHandler = new SyverelHandler(sActivity);

        // The splash stays up until hideSplash is called.
        Splash.getInstance().show(activity, unityPlayer);
    }

    public static void checkUpdate() {
        // An empty config skips the check. Otherwise UpdateManager runs on the UI thread, after
        // this method has returned.
        if (!sApkUpdateConfig.isEmpty()) {
            sActivity.runOnUiThread(() -> {
                UpdateManager.getInstance().checkUpdate(sActivity, sApkUpdateConfig);
            });
        }
    }

    public static String getChannel() {
        return sChannel;
    }

    public static Application getApplication() {
        return sActivity.getApplication();
    }

    public static String getDeviceUUID() {
        return DeviceUUID.getUUID(sActivity);
    }

    public static void hideSplash() {
        Splash.getInstance().hide();
    }

    public static void copyToClipboard(String str) {
        ClipboardManager cmb = (ClipboardManager) sActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The "复制成功" toast is shown on the UI thread by showTip.
        cmb.setPrimaryClip(ClipData.newPlainText("text", str));
        showTip("复制成功");
    }

    public static void showCopyError(String str) {
        Message message = new Message();
        // Queues a what = 1 message carrying a title, the body with str appended, and two button
        // labels. It goes to the handler created in init.
        message.what = 1;
        message.obj = new SyverelHandler.DialogMessage("出错啦", "请把以下信息复制并发送给客服人员\n" + str, "复制", "关闭");
        syverelHandler.sendMessage(message);
    }

    public static boolean joinQQGroup(String key) {
        Intent intent = new Intent();
        // The key is appended as-is to a fixed percent-encoded prefix, without further encoding.
        intent.setData(Uri
                .parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
                        + key));
        try {
            // True means only that the activity start did not throw.
            sActivity.startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            return false;
        }
    }

    public static void openBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            // Starts only when some activity resolves the intent. Otherwise, and on any exception,
            // nothing happens and the caller is not told.
            if (intent.resolveActivity(sActivity.getPackageManager()) != null) {
                sActivity.startActivity(intent);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Copies one asset, opened by the path in assetFolder, to the file path distFolder.
     */
    public static void copyFileTo(String assetFolder, String distFolder) {
        InputStream is = null;
        FileOutputStream fos = null;

        try {
            is = sActivity.getAssets().open(assetFolder);
            File files = new File(distFolder);
            // An existing target is deleted first. A missing parent directory makes
            // FileOutputStream throw, and the error is only printed.
            if (files.exists()) {
                files.delete();
            }
            fos = new FileOutputStream(distFolder);
            int len = -1;
            // Copies in 1024-byte chunks; the last write uses only len bytes of the buffer.
            byte[] buffer = new byte[1024];
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void showTip(String tip) {
        sActivity.runOnUiThread(() -> {
            Toast.makeText(sActivity, tip, Toast.LENGTH_SHORT).show();
        });
    }


    public static String getMobileCarrier() {
        // Every path returns "未知". Without READ_PHONE_STATE the identifier is never read, and any
        // Throwable is swallowed.
        try {
            if (XXPermissions.isGranted(sActivity, "android.permission.READ_PHONE_STATE")) {
                String androidID = "";
                //Android 10 及以上读取 ANDROID_ID，否则读取 IMSI
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    androidID = Settings.System.getString(sActivity.getContentResolver(), Settings.Secure.ANDROID_ID);


                } else {
                    TelephonyManager manager = (TelephonyManager) sActivity.getSystemService(Context.TELEPHONY_SERVICE);
                    androidID = manager.getSubscriberId();

                }

                System.out.println("IMSI " + androidID);
                if (androidID != null) {
                    if (androidID.startsWith("46000") || androidID.startsWith("46002")) {
                        return "未知";
                    } else if (androidID.startsWith("46001")) {
                        return "未知";
                    } else if (androidID.startsWith("46003")) {
                        return "未知";
                    }
                }
            }
        } catch (Throwable t) {
        }
        return "未知";
    }

    /**
     * 保存照片到系统相册
     *
     * @param fromFile
     */
    public static void saveImageToGallery(String fromFile) {
        // API 29 and above writes through MediaStore without asking for permission. Older versions
        // need WRITE_EXTERNAL_STORAGE, requesting it when it is missing. Every outcome that
        // reaches _sendSaveImage is reported to Unity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            _saveImageToGalleryQ(fromFile);
        }else{
            if (XXPermissions.isGranted(sActivity, "android.permission.WRITE_EXTERNAL_STORAGE")){
                _saveImageToGalleryLow(fromFile);
            }else{
                XXPermissions.request(sActivity, "android.permission.WRITE_EXTERNAL_STORAGE", new XXPermissionsCallback(){

                    @Override
                    public void onGranted() {
                        _saveImageToGalleryLow(fromFile);
                    }

                    @Override
                    public void onDenied() {
                        // A denial reports failure to Unity before the toast asks the user to
                        // enable storage access.
                        _sendSaveImage(false);
                        Toast.makeText(sActivity, "存储权限已被禁止！请前往设置页面开启后重试", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    public static void SendToUnity(JSONObject data) {
        runOnUiThread(data.toString());
    }

    /**
     * Despite the name, this sends data to Unity. It posts to the UI thread, logs, then calls
     * UnitySendMessage on Bootstrap.CSharpFunc.
     */
    public static void runOnUiThread(String data) {
        sActivity.runOnUiThread(() -> {
            Log.d(TAG, "runOnUiThread:: " + data);
            UnityPlayer.UnitySendMessage("Bootstrap", "CSharpFunc", data);
        });
    }

    //默认震动 15ms
    public static void vibrate() {
        Vibrator vibrator = (Vibrator) sActivity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator.hasVibrator()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // -1 is VibrationEffect.DEFAULT_AMPLITUDE, so the device's default strength is
                // used for the 15 ms pulse.
                vibrator.vibrate(VibrationEffect.createOneShot(15, -1));
            } else {
                vibrator.vibrate(15);
            }
        }
    }
    //自定义振感 震动 duration 毫秒，强度 amplitude
    public static void vibrate(int duration, int amplitude) {
        Vibrator vibrator = (Vibrator) sActivity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator.hasVibrator()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // A one-step waveform with repeat index -1 plays once. Below API 26 only the
                // duration applies and amplitude is ignored.
                vibrator.vibrate(VibrationEffect.createWaveform(new long[]{duration}, new int[]{amplitude}, -1));
            } else {
                vibrator.vibrate(duration);
            }
        }
    }



    private static void _saveImageToGalleryQ(String fromFile) {
        File file = new File(fromFile);
        String filename = file.getName();
        // A missing or undecodable source file reports failure and writes nothing.
        Bitmap bitmap = BitmapFactory.decodeFile(fromFile);
        if (bitmap == null) {
            _sendSaveImage(false);
            return;
        }
        try {
            ContentResolver localContentResolver = sActivity.getContentResolver();
            ContentValues localContentValues = new ContentValues();

            localContentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, filename);
            // Always stored as PNG, whatever the source format, under the source file's name.
            localContentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            // Placed in a DCIM subfolder named by the value of getApplicationInfo().name.
            localContentValues.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + sActivity.getApplicationInfo().name);
            Uri localUri = localContentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, localContentValues);


            OutputStream fos = localContentResolver.openOutputStream(localUri);
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);//将位图对象写入文件流
            fos.flush();
            fos.close();
            _sendSaveImage(true);
        } catch (FileNotFoundException fnf) {
            fnf.printStackTrace();
            _sendSaveImage(false);
        } catch (IOException e) {
            e.printStackTrace();
            _sendSaveImage(false);
        }
    }

    private static void _saveImageToGalleryLow(String fromFile) {
        // 首先保存图片
        File file = new File(fromFile);
        String filename = file.getName();
        Bitmap bitmap = BitmapFactory.decodeFile(fromFile);
        if (bitmap == null) {
            _sendSaveImage(false);
            return;
        }

        try {
            // 检测DCIM目录是否存在
            File DCIM = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath(), sActivity.getApplicationInfo().name);
            if (!DCIM.exists()) {
                // mkdir creates only this last level; it relies on the public DCIM directory
                // already existing.
                DCIM.mkdir();
            }
            File toFile = new File(DCIM.getAbsolutePath(), filename);
            if (toFile.exists()) {
                // An existing file with the same name is replaced.
                toFile.delete();
            }
            OutputStream fos = new FileOutputStream(toFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);//将位图对象写入文件流
            fos.flush();
            fos.close();
            //写完文件流后需要刷新设备
            MediaScannerConnection.scanFile(sActivity, new String[]{toFile.toString()}, null, null);
            _sendSaveImage(true);
        } catch (FileNotFoundException fnf) {
            fnf.printStackTrace();
            _sendSaveImage(false);
        } catch (IOException e) {
            e.printStackTrace();
            _sendSaveImage(false);
        }
    }

    private static void _sendSaveImage(boolean success) {
        // The only result signal for saveImageToGallery. Unity receives
        // {"type":"saveImage","success":true} or the false variant.
        JSONObject obj = new JSONObject();
        try {
            obj.putOpt("type", "saveImage");
            obj.putOpt("success", success);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SendToUnity(obj);
    }

    // ===================== 七鱼客服（在线客服）对外接口，供 Unity C# 调用 =====================

    /** 初始化七鱼 SDK（Unicorn.initSdk）。 */
    public static void qyInit() {
        // Does not run QiyuHelper.config. Once initSdk succeeds, repeated calls return early.
        QiyuHelper.initSdk();
    }

    /**
     * 设置七鱼用户信息，建议登录成功后调用。
     * @param userId 用户 ID（必填）
     * @param dataJson 自定义字段 JSON 字符串，无则传 "" 或 null
     */
    public static void qySetUserInfo(String userId, String dataJson) {
        // Dropped silently when userId is blank or before qyInit has succeeded.
        QiyuHelper.setUserInfo(userId, dataJson);
    }

    /** 登出七鱼（无回调）。 */
    public static void qyLogout() {
        QiyuHelper.logout();
    }

    /** 登出七鱼（带回调）。完成后在主线程回调 Bootstrap.OnQYLogoutComplete("")。 */
    public static void qyLogoutWithCompletion() {
        // The completion already runs on the main thread. There, runOnUiThread sends the message
        // at once with an empty string. The message is sent whether the logout succeeded, failed
        // or was skipped.
        QiyuHelper.logoutWithCompletion(() -> {
            sActivity.runOnUiThread(() -> {
                UnityPlayer.UnitySendMessage("Bootstrap", "OnQYLogoutComplete", "");
            });
        });
    }

    /** 打开七鱼客服会话（在线客服主入口），在 UI 线程执行。 */
    public static void qyOpenSession() {
        // Posted to the UI thread, so openSession runs after this call returns and its failures
        // are only logged.
        sActivity.runOnUiThread(() -> QiyuHelper.openSession(sActivity));
    }
}
