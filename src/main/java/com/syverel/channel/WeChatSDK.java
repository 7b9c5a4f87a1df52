/*
 * Connects the channel layer to the WeChat open SDK. onCreateActivity builds the IWXAPI handle
 * that signIn and pay both send requests through, so it must run before either. pay turns the
 * signed order fields into a PayReq and calls ChannelSDKManager.payComplete only when the order is
 * bad or the request can't be sent. initAd creates a single ad video object once, and onCreateAD
 * then hands that same object to the base class for every named ad.
 */
package com.syverel.channel;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.syverel.ad.IAdVideo;
import com.syverel.ad.tt.TTGroMoreManager;
import com.syverel.sdk.ChannelSDK;
import com.syverel.sdk.ChannelSDKManager;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unity3d.player.R;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatSDK extends ChannelSDK {
    private String TAG = "WeChatSDK_";

    /**
     * Created in onCreateActivity and null until then, so signIn and pay depend on that call
     * having run.
     */
    private IWXAPI api;
    /**
     * Kept so onDestroy can unregister the same receiver instance that was registered.
     */
    private BroadcastReceiver refreshReceiver;
    /**
     * Set by initAd and null until a config with an appId arrives; while it is null, the base
     * createAd stores nothing.
     */
    private IAdVideo adVideo;
    /**
     * Set only after an ad manager was created, so a config without an appId leaves initAd open to
     * a later retry.
     */
    private boolean isInitAd = false;

    @Override
    public void onCreateActivity(Activity a) {
        // The super call stores sActivity, which the next lines read, so it has to come first.
        super.onCreateActivity(a);

        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        String appid = sActivity.getString(R.string.wx_app_id);
        // The third argument false turns off signature checking in createWXAPI.
        api = WXAPIFactory.createWXAPI(sActivity, appid, false);
        // 将应用的appId注册到微信
        // 建议动态监听微信启动广播进行注册到微信
        sActivity.registerReceiver(refreshReceiver = new BroadcastReceiver() {

            // Runs on each matching broadcast and registers the app id read from resources when
            // this activity was created.
            @Override
            public void onReceive(Context context, Intent intent) {
                // 将该app注册到微信
                api.registerApp(appid);
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    /**
     * Must pair with onCreateActivity, because Android throws IllegalArgumentException when
     * unregistering a receiver that was never registered.
     */
    @Override
    public void onDestroy() {
        // The receiver belongs to the activity that onCreateActivity registered it on.
        sActivity.unregisterReceiver(refreshReceiver);
    }

    @Override
    public void signIn() {
        // Only sends the auth request; unlike the base signIn, nothing here calls signInComplete.
        // The state value comes back with the auth response.
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "syverel";
        api.sendReq(req);
    }

    /**
     * orderInfo must be a JSON string nested inside order that holds the seven signed payment
     * fields. productId and orderId are not read here, because payComplete fills them in from the
     * manager.
     */
    @Override
    public void pay(JSONObject order, String productId, String orderId) {
        String orderInfo = null;
        if(order.has("orderInfo")){
            try {
                orderInfo = order.getString("orderInfo");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        JSONObject result_order;
        // A missing or empty orderInfo takes the else branch. For example, {"orderInfo":""}
        // reports code -1 with the wrong-order-info message and never touches the WeChat API.
        if (orderInfo != null && !orderInfo.isEmpty()) {
            try {
                JSONObject jObject = new JSONObject(orderInfo);
                // getString throws on any absent key, so one missing field sends the whole order
                // to the parse-error result below.
                String appId = jObject.getString("appid");
                String partnerId =jObject.getString("partnerid");
                String prepayId = jObject.getString("prepayid");
                String packageValue = jObject.getString("package");
                String nonceStr = jObject.getString("noncestr");
                String timeStamp = jObject.getString("timestamp");
                String sign = jObject.getString("sign");

                Log.d(TAG, "appId:"+appId);
                Log.d(TAG, "partnerId:"+partnerId);
                Log.d(TAG, "prepayId:"+prepayId);
                Log.d(TAG, "packageValue:"+packageValue);
                Log.d(TAG, "nonceStr:"+nonceStr);
                Log.d(TAG, "timeStamp:"+timeStamp);
                Log.d(TAG, "sign:"+sign);

                PayReq req = new PayReq();
                req.appId = appId;
                req.partnerId = partnerId;
                req.prepayId = prepayId;
                req.packageValue = packageValue;
                req.nonceStr = nonceStr;
                req.timeStamp = timeStamp;
                req.sign = sign;
                 // On true the request was handed to WeChat, and this method sends no payComplete
                 // on that path.
                 boolean result = api.sendReq(req);
                if(result){
                    return;
                }
                Log.d(TAG,"result:" + result);

                // A send that returns false is reported as a failure to launch WeChat Pay, code
                // -1.
                result_order = new JSONObject();
                try {
                    result_order.putOpt("success", false);
                    result_order.putOpt("code", -1);
                    result_order.putOpt("message", "调起微信支付失败");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                result_order = new JSONObject();
                try {
                    result_order.putOpt("success", false);
                    result_order.putOpt("code", -1);
                    result_order.putOpt("message", "订单信息解析错误");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }else {
            result_order = new JSONObject();
            try {
                result_order.putOpt("success", false);
                result_order.putOpt("code", -1);
                result_order.putOpt("message", "订单信息错误");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Reached by all three failure cases, each of which leaves result_order set.
        ChannelSDKManager.payComplete(result_order);
    }

    @Override
    public IAdVideo onCreateAD() {
        return adVideo;
    }

    @Override
    public void initAd(String object) {
        // Once an ad manager exists, later configs are ignored.
        if (isInitAd) {
            return;
        }
        super.initAd(object);
        try {
            JSONObject jObject = new JSONObject(object);
            try {
                // Only appId is required. appType is read, but every value, including the empty
                // default, takes the single default branch.
                if (jObject.has("appId")) {
                    String appId = jObject.getString("appId");
                    String appType = "";
                    if (jObject.has("appType")) {
                        appType = jObject.getString("appType");
                    }
                    switch (appType) {
                        default: {
                            TTGroMoreManager sdk = TTGroMoreManager.create(sActivity, appId);
                            // The created manager's video field becomes the one shared object that
                            // onCreateAD returns.
                            adVideo = sdk.video;
                            break;
                        }
                    }

                    isInitAd = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
