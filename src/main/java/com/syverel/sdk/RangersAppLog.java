/*
 * Reports app conversion events through BDConvert and persists in private SharedPreferences that
 * init has run. tryInit checks that flag, so later launches initialize automatically once init has
 * been called in any earlier run. register and purchase send fixed-format events via
 * ConvertReportHelper.
 */
package com.syverel.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.ads.convert.BDConvert;
import com.bytedance.ads.convert.config.BDConvertConfig;
import com.bytedance.ads.convert.event.ConvertReportHelper;

public class RangersAppLog {
    private static boolean sInit;
    private static String sAppId="";
    //是否上传用户状态
    static final String ALREADY_AGREE = "RANGER_LOG_ALREADY_AGREE";
    //记录用户状态的 SharedPreferences 名
    static final String USER_STATE_SP = "RANGER_LOG_USER_STATE_SP";


    public static void setAppId(String appId)
    {
        sAppId=appId;
    }
    public static void tryInit(Activity context){
        // The flag defaults to false, so on a fresh install nothing is initialized until init is
        // called directly.
        if(getUserState(context)){
            init(context);
        }
    }

    public static void init(Activity context){
        if(sInit)
            return;
        // Marked before the SDK call, so a throwing BDConvert.init is not retried in this process.
        // The persisted flag still makes tryInit attempt it on future launches.
        sInit = true;
        saveUserState(context);
        BDConvertConfig config = new BDConvertConfig();
        config.setEnableLog(false);

        // The activity is passed both as the context and as the third argument.
        BDConvert.INSTANCE.init(context, config,context);
    }

    public static void setUserId(String userId){
    }

    public static void register(){
        // The first argument is fixed to "wechat" for every registration reported.
        ConvertReportHelper.onEventRegister("wechat", true);
    }

    public static void purchase(String orderId, String item_id, String item_name, String currencyAmount, int price){
        // The quantity is fixed at 1 and the currency symbol at "¥"; currencyAmount and price are
        // forwarded unchanged.
        ConvertReportHelper.onEventPurchase(orderId, item_id, item_name, 1, currencyAmount, "¥", true, price);
    }

    private static SharedPreferences getSP(Activity context){
        return context.getSharedPreferences(USER_STATE_SP, Context.MODE_PRIVATE);
    }

    private static void saveUserState(Activity context){
        // apply writes to disk asynchronously, so the flag is visible in memory at once but may
        // not yet be on disk.
        getSP(context).edit().putBoolean(ALREADY_AGREE, true).apply();
    }

    private static boolean getUserState(Activity context){
        return getSP(context).getBoolean(ALREADY_AGREE, false);
    }


}
