/*
 * Static facade between the Unity side and one ChannelSDK instance, which onCreateApplication
 * creates. Nearly every public method forwards to it, so onCreateApplication must run first.
 * Sign-in and pay results come back through signInComplete and payComplete, which tag the JSON
 * with a type, keep the last result for polling and push it through SyverelSDK.SendToUnity.
 * Library setup waits until agreeAgreement finds the permissions granted or already requested;
 * then onAgreeAgreement initialises the libraries and reports agreement success.
 */
package com.syverel.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.syverel.channel.WeChatSDK;
import com.unity3d.player.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道SDK管理器：统一功能方法
 */
public class ChannelSDKManager {
    private static String TAG = "ChannelSDKManager";
    /**
     * Created once in onCreateApplication and null before that.
     */
    private static ChannelSDK _sdk;
    private static Application sApplication;
    /**
     * Holds only the most recent activity from onCreateActivity; activities holds every one passed
     * to registerActivity, for exit.
     */
    private static Activity sActivity;
    private static List<Activity> activities = new ArrayList<>();
    /**
     * Measured once at activity creation and passed to each new ad through configAd.
     */
    private static int sScreenWidth;
    private static int sScreenHeight;
    //支付结果数据
    private static JSONObject payResult;
    //记录发起支付订单id
    private static String payProductId;
    private static String payOrderId;
    //登录返回信息
    private static JSONObject signInResult;

    public static void onCreateApplication(Application a) {

        sApplication = a;

        String channel = sApplication.getString(R.string.game_channel);

        Log.d(TAG, "channel:" + channel);

        // Set before any permission call. agreeAgreement therefore asks the system only while the
        // stored request count is 0, and onRequestPermissionsResult always goes on to
        // initialisation.
        ignoreAgainPermission = true;

        // The channel class is fixed here; the channel string read above is only logged.
        _sdk = new WeChatSDK();
        _sdk.onCreateApplication(a);
    }

    public static void registerActivity(Activity a) {
        activities.add(a);
    }

    public static void exit() {

        for (final Activity a : activities) {
            // Finishes the registered activities first, then ends the process.
            a.finish();
        }
        System.exit(0);
    }

    public static void onCreateActivity(Activity a) {
        sActivity = a;
        final android.util.DisplayMetrics dm = a.getResources().getDisplayMetrics();
        sScreenWidth = dm.widthPixels;
        sScreenHeight = dm.heightPixels;

        _sdk.onCreateActivity(a);

    }

    public static void register(String a) {
        _sdk.register(a);
    }

    public static void logout() {
        _sdk.logout();
    }

    public static void deleteAccount() {
        _sdk.deleteAccount();
    }

    public static void onExit() {
        _sdk.onExit();
    }

    public static boolean checkIsEnvReady() {
        return _sdk.checkIsEnvReady();
    }

    //发起登录接口，结果通知Unity
    public static void signIn() {
        // Cleared first, so getSignInResult returns an empty string until this attempt's result
        // arrives.
        signInResult = null;
        _sdk.signIn();
    }

    /**
     * Unity访问登录结果
     *
     * @return 空字符串 ：未登录
     * else       ：返回登录JSON字符串
     */
    public static String getSignInResult() {
        return (signInResult == null) ? "" : signInResult.toString();
    }

    //登录结果回调
    public static void signInComplete(JSONObject s) {
        try {
            // Adds type signIn to the caller's own object, which is then stored and sent as is.
            s.putOpt("type", "signIn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        signInResult = s;
        SyverelSDK.SendToUnity(s);
    }

    /**
     * @param userInfo 用户信息
     */
    public static void setUserInfo(String userInfo) {
        Log.d(TAG, "setUserInfo::" + userInfo);
        try {
            JSONObject jObject = new JSONObject(userInfo);

            // userId and nickname are both required. If either is missing, the error is logged and
            // the channel receives none of the data.
            _sdk.setUserInfo(jObject.getString("userId"), jObject.getString("nickname"), jObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void initAd(String object) {
        _sdk.initAd(object);
    }


    /**
     * orderInfo must be JSON with productId and orderId; the whole object, including any nested
     * orderInfo, is passed to the channel.
     */
    public static void pay(String orderInfo) {
        Log.d(TAG, orderInfo);
        try {
            // The ids of an earlier pay are dropped first, so payComplete attaches only ids of
            // this order that were read before a failing key.
            payResult = null;
            payProductId = null;
            payOrderId = null;
            JSONObject jObject = new JSONObject(orderInfo);
            payProductId = jObject.getString("productId");
            payOrderId = jObject.getString("orderId");

            Log.d(TAG, "productId:" + payProductId);
            Log.d(TAG, "orderId:" + payOrderId);

            _sdk.pay(jObject, payProductId, payOrderId);
        } catch (JSONException e) {
            e.printStackTrace();
            // Example: {"productId":"p1"} fails on orderId, so this reports a parameter error with
            // code -1. payComplete then copies productId p1 but leaves orderId out, because putOpt
            // skips null values.
            JSONObject result_order = new JSONObject();
            try {
                result_order.putOpt("success", false);
                result_order.putOpt("code", -1);
                result_order.putOpt("message", "参数错误");
            } catch (JSONException e1) {
                e1.printStackTrace();
                Log.d(TAG,e1.getMessage());
            }
            ChannelSDKManager.payComplete(result_order);
        }
    }

    //发起支付结果，结果通知Unity
    public static void payComplete(JSONObject order) {
        try {
            order.putOpt("type", "pay");
            // Ids already in the result win; otherwise the ids of the last pay call are copied in.
            if (!order.has("orderId")) {
                order.putOpt("orderId", payOrderId);
            }
            if (!order.has("productId")) {
                order.putOpt("productId", payProductId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Kept for getPayResult until the next pay call clears it.
        payResult = order;
        SyverelSDK.SendToUnity(order);
    }

    /**
     * unity访问支付结果
     *
     * @return 空字符串 ：未支付
     * else       ：返回支付JSON字符串
     */
    public static String getPayResult() {
        return (payResult == null) ? "" : payResult.toString();
    }


    public static void setPayDebug(boolean payDebug) {
        _sdk.setPayDebug(payDebug);
    }

    //恢复交易
    public static void restoreTransactions() {
        _sdk.restoreTransactions();
    }

    //处理订单
    public static void consumeGood(String data) {
        _sdk.consumeGood(data);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        _sdk.onActivityResult(requestCode, resultCode, data);
    }

    public static void runOnUiThread(Runnable runnable) {
        // sActivity is null before onCreateActivity, so calling this earlier throws.
        sActivity.runOnUiThread(runnable);
    }


    public static void createAd(String name, String codeId, int orientation, String userId) {
        Log.d(TAG, "createAd: codeId:" + codeId);
        _sdk.createAd(name, codeId, orientation, userId);
        // Configures the ad with the full screen size right after creation. If the channel created
        // nothing, configAd finds no entry and does nothing.
        _sdk.configAd(name, sScreenWidth, sScreenHeight);
    }

    public static void loadAd(String name) {
        _sdk.loadAd(name);
    }

    public static boolean isLoadedAd(String name) {
        return _sdk.isLoadedAd(name);
    }

    public static void showAd(String name) {
        _sdk.showAd(name);
    }

    public static void onBackPressed() {
        _sdk.onBackPressed();
    }

    public static int getAge() {
        sApplication.getString(R.string.game_channel).equals("douyin");
        return 12;
    }

    private static List<String> mPermissionList = new ArrayList<>();


    /**
     * agreeAgreement checks these, and only the ones not yet granted are requested.
     */
    private static String[] sPermissions = {Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE};
    private static String[] sNeedPermissions = new String[]{};


    public static void updateGame() {
        _sdk.updateGame();
    }

    //同意协议，检查权限
    public static void agreeAgreement() {
        // Example: with ignoreAgainPermission true and READ_PHONE_STATE denied, the first run
        // (stored count 0) requests it with request code 1. After that result the count is 1, so
        // later runs skip the request and initialise directly.
        Log.d(TAG, "agreeAgreement");
        // Cleared on each call, so permissions granted since the last call are not requested
        // again.
        mPermissionList.clear();
        for (int i = 0; i < sPermissions.length; i++) {
            if (ContextCompat.checkSelfPermission(sActivity, sPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(sPermissions[i]);
            }
        }
        Log.d(TAG, "agreeAgreement" + mPermissionList.size());
        if (mPermissionList.isEmpty()) {//未授予的权限为空，表示都授予了
            onAgreeAgreement();
        } else {//请求权限方法
            if (ignoreAgainPermission) {
                SharedPreferences sharedPreferences = sApplication.getSharedPreferences("requestpermissions", Context.MODE_PRIVATE);
                int count = sharedPreferences.getInt("requestCount", 0);
                if (count == 0) {
                    String[] permissions = mPermissionList.toArray(new String[mPermissionList.size()]);//将List转为数组
                    ActivityCompat.requestPermissions(sActivity, permissions, 1);
                } else {
                    onAgreeAgreement();
                }
            } else {
                String[] permissions = mPermissionList.toArray(new String[mPermissionList.size()]);//将List转为数组
                ActivityCompat.requestPermissions(sActivity, permissions, 1);
            }
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult");

        // Counts every result, whatever was granted, under requestCount in the requestpermissions
        // preferences, the same key agreeAgreement reads. count keeps the value from before this
        // increment.
        SharedPreferences sharedPreferences = sApplication.getSharedPreferences("requestpermissions", Context.MODE_PRIVATE);
        int count = sharedPreferences.getInt("requestCount", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("requestCount", count + 1);
        editor.apply();

        if (ignoreAgainPermission) {
            onAgreeAgreement();
        } else {
            boolean hasPermission = false;
            for (String permission : sNeedPermissions) {
                if (ContextCompat.checkSelfPermission(sActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                    // Set when any entry of sNeedPermissions is still denied; with no entries it
                    // stays false, and initialisation follows.
                    hasPermission = true;
                }
            }
            if (hasPermission) {
                // count is the value from before this result, so the toast appears from the third
                // result on.
                if (count >= 2) {
                    Toast.makeText(sActivity, "权限已被禁止，请前往应用设置页面手动开启", Toast.LENGTH_SHORT).show();
                }
                JSONObject result = new JSONObject();
                try {
                    result.putOpt("type", "agreement");
                    result.putOpt("success", false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SyverelSDK.SendToUnity(result);
            } else {
                onAgreeAgreement();
            }
        }
    }

    /**
     * Read by both permission methods; onCreateApplication sets it to true.
     */
    private static boolean ignoreAgainPermission = false;

    //同意协议才初始化SDK
    private static void onAgreeAgreement() {

        // Bugly must be initialised before the device data set below, or its init check would drop
        // that data. RangersAppLog receives the activity; the other libraries receive the
        // application.
        Bugly.init(sApplication,false);

        SyverelSDK.checkUpdate();
        SyverelSDK.qyInit();

        RangersAppLog.init(sActivity);

        GDTHelper.init(sApplication);

        _sdk.agreeAgreement();

        // Failures here are printed and do not stop the agreement result below.
        try {
            System.out.println("Device Model: " + android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL);
            Bugly.setDeviceModel(android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL);
            Bugly.putUserData("HARDWARE", android.os.Build.HARDWARE);
        } catch (Exception e) {
            System.out.println(e);
        }


        JSONObject result = new JSONObject();
        try {
            result.putOpt("type", "agreement");
            result.putOpt("success", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SyverelSDK.SendToUnity(result);
    }

    public static String CJavaFunc(String strUnity) {

        // Always returns a string: empty input, unparsable JSON and unknown events all give an
        // empty string, since event then stays empty.
        if (strUnity.isEmpty()) {
            return "";
        }
        String event = "";
        JSONObject jObject = null;
        try {
            jObject = new JSONObject(strUnity);
            event = jObject.getString("event");
        } catch (JSONException e) {
        }

        switch (event) {
            case "GetOAID": {
                MiitHelper.Init(sActivity);
                return MiitHelper.sOaid;
            }
            case "hms_purchase_cb": {
                return "1";
            }
        }
        return "";

    }

    public static String getAndroidId() {
        // Needs sActivity, so it only works after onCreateActivity.
        return Settings.Secure.getString(sActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void onPause() {
        _sdk.onPause();
    }

    public static void onResume() {
        _sdk.onResume();
    }

    public static void onDestroy() {
        _sdk.onDestroy();
    }

    public static void onStop() {
        _sdk.onStop();
    }


}
