/*
 * Receives WeChat login results and passes them as JSON to ChannelSDKManager.signInComplete. The
 * SDK calls onResp through the base class's handleIntent. Only auth responses produce a result,
 * and the activity always finishes afterwards.
 */
package com.syverel.seasons.aos.wxapi;

import android.util.Log;

import com.syverel.sdk.ChannelSDKManager;
import com.syverel.seasons.aos.WXActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends WXActivity {
    private String TAG = "WXEntryActivity_";

    // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    @Override
    public void onResp(BaseResp resp) {
        int type = resp.getType();
        Log.d(TAG, "onResp type: " + type + "  errCode: " + resp.errCode);
        int errCode = resp.errCode;
        switch (type) {
            case ConstantsAPI.COMMAND_SENDAUTH:
                JSONObject result = new JSONObject();
                // On success the JSON holds type "signIn", success true and the auth code under
                // "accessToken". Any other errCode, such as a user cancel, gives success false,
                // the raw errCode under "code" and a fixed message.
                if (errCode == BaseResp.ErrCode.ERR_OK) {
                    SendAuth.Resp authResp = (SendAuth.Resp) resp;
                    // SendAuth.Resp.code is a one-time authorization code that WeChat OAuth
                    // exchanges for a token; it is passed on unchanged under the accessToken key.
                    String accessToken = authResp.code;
                    try {
                        result.putOpt("type", "signIn");
                        result.putOpt("success", true);
                        result.putOpt("accessToken", accessToken);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        result.putOpt("type", "signIn");
                        result.putOpt("success", false);
                        result.putOpt("code", errCode);
                        result.putOpt("message", "登录失败");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                ChannelSDKManager.signInComplete(result);
                break;
            default:
                break;
        }
        // Finishes for every response type, including the ones ignored above.
        this.finish();
    }
}
