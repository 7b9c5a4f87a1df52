/*
 * Default channel behaviour for a concrete channel subclass to override. Most methods either do
 * nothing or report a fixed result at once, to ChannelSDKManager or through
 * SyverelSDK.SendToUnity. Ads are kept by name: createAd asks onCreateAD for an object, and
 * config, load, isLoaded and show look it up by that name later.
 */
package com.syverel.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.Toast;

import com.syverel.ad.IAdVideo;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelSDK {
    protected Activity sActivity;
    protected Application sApplication;

    protected JSONObject sUserCustom;

    protected boolean payDebug;

    /**
     * Keyed by ad name; a second createAd with the same name replaces the earlier entry.
     */
    protected HashMap<String, IAdVideo> ads = new HashMap<>();

    public void onCreateApplication(Application a) {
        sApplication = a;
    }

    public void onCreateActivity(Activity a) {
        sActivity = a;
    }

    public void register(String s) {

    }

    /**
     * Reports success true at once; ChannelSDKManager.signInComplete adds the type before the
     * result goes out.
     */
    public void signIn() {
        JSONObject result_order = new JSONObject();
        try {
            result_order.putOpt("success", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ChannelSDKManager.signInComplete(result_order);
    }

    public void setUserInfo(String userId, String nickname, JSONObject userCustom) {
        sUserCustom = userCustom;
    }

    /**
     * Reports failure with code -1 and a not-implemented message at once, whatever the order.
     */
    public void pay(JSONObject order, String productId, String orderId) {
        JSONObject result_order = new JSONObject();
        try {
            result_order.putOpt("success", false);
            result_order.putOpt("code", -1);
            result_order.putOpt("message", "客户端未实现此方法");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ChannelSDKManager.payComplete(result_order);
    }

    public void consumeGood(String json) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void restoreTransactions() {
        JSONObject result = new JSONObject();
        try {
            result.putOpt("type", "restore");
            result.putOpt("success", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SyverelSDK.SendToUnity(result);
    }

    public void logout() {
        JSONObject result = new JSONObject();
        try {
            result.putOpt("type", "logout");
            result.putOpt("success", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SyverelSDK.SendToUnity(result);
    }

    public void deleteAccount() {
        JSONObject result = new JSONObject();
        try {
            result.putOpt("type", "deleteAccount");
            result.putOpt("success", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SyverelSDK.SendToUnity(result);
    }

    /**
     * Time of the last back press in ms. It starts at 0, so the first press always shows the
     * toast.
     */
    private long exitTime = 0;

    // 监听返回键
    public void onBackPressed() {
        // Example: presses at t=10000 and t=11500 are 1500 ms apart, so the second one exits.
        // exitTime is updated on every press, so a press more than 2 s after the last one only
        // shows the toast again.
        long currentTime = new Date().getTime();
        if ((currentTime - exitTime) <= 2000) {
            onExit();
        } else {
            Toast.makeText(sActivity, "再按一次将退出游戏", Toast.LENGTH_SHORT).show();
        }
        exitTime = currentTime;
    }

    public void onExit() {
        ChannelSDKManager.exit();
    }

    public void setPayDebug(boolean payDebug) {
        this.payDebug = payDebug;
    }

    public IAdVideo onCreateAD() {
        return null;
    }

    public void initAd(String json) {
    }


    public void agreeAgreement() {

    }

    public boolean checkIsEnvReady() {
        return true;
    }

    public void createAd(String name, String codeId, int orientation, String userId) {
        // Returns null in this class, so nothing is created or stored unless a subclass supplies
        // an object.
        IAdVideo adVideo = onCreateAD();
        if (adVideo != null) {
            ads.put(name, adVideo);
            adVideo.create(sActivity, name, codeId, orientation, userId);
        }
    }

    public void configAd(String name, int width, int height) {
        IAdVideo adVideo = ads.get(name);
        if (adVideo != null) {
            adVideo.config(width, height);
        }
    }

    public void loadAd(String name) {
        IAdVideo adVideo = ads.get(name);
        if (adVideo != null) {
            adVideo.load();
        }
    }


    /**
     * Unknown names give false rather than throwing.
     */
    public boolean isLoadedAd(String name) {
        IAdVideo adVideo = ads.get(name);
        if (adVideo != null) {
            return adVideo.isLoaded();
        }
        return false;
    }

    public void showAd(String name) {
        IAdVideo adVideo = ads.get(name);
        if (adVideo != null) {
            adVideo.show();
        }
    }

    public void updateGame() {

    }

    public void onPause() {

    }

    public void onStop() {

    }

    public void onResume() {

    }

    public void onDestroy() {

    }
}
