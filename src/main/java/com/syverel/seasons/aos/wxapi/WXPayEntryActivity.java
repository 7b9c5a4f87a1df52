/*
 * Receives WeChat Pay results and passes them as JSON to ChannelSDKManager.payComplete. Responses
 * of other types are ignored, and the activity finishes after each response.
 */
package com.syverel.seasons.aos.wxapi;

import android.util.Log;

import com.syverel.sdk.ChannelSDKManager;
import com.syverel.seasons.aos.WXActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayEntryActivity extends WXActivity {
    private String TAG = "WXPayEntryActivity_";

    @Override
    public void onResp(BaseResp resp) {
        int type = resp.getType();
        Log.d(TAG, "onResp type: " + type + "  errCode: " + resp.errCode);
        int errCode = resp.errCode;
        switch (type) {
            case ConstantsAPI.COMMAND_PAY_BY_WX:
                JSONObject result = new JSONObject();
                // ERR_OK yields only type "pay" and success true. Any other errCode yields success
                // false, the raw errCode under "code" and a message that depends on whether the
                // user cancelled.
                if (errCode == BaseResp.ErrCode.ERR_OK) {
                    try {
                        result.putOpt("type", "pay");
                        result.putOpt("success", true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {

                    try {
                        result.putOpt("type", "pay");
                        result.putOpt("success", false);
                        result.putOpt("code", errCode);
                        result.putOpt("message", errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? "用户取消" : "支付失败");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Called for both success and failure, so the receiver must check the success
                // flag.
                ChannelSDKManager.payComplete(result);
                break;
            default:
                break;
        }
        finish();
    }
}
