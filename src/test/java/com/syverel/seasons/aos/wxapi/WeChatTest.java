/*
 * Drives sign-in and payment through the WeChat channel. ChannelSDKManager starts an activity in
 * Game.WECHAT's package that carries the request. The test then plays WeChat's reply by building
 * WXEntryActivity or WXPayEntryActivity and calling onResp, which must finish that activity. Each
 * outcome reaches Unity as one JSON message, checked through UnityPlayer.messages or Game.last
 * after toUnity, and successes are also kept for getSignInResult and getPayResult. Failures carry
 * WeChat's error code with a fixed message, and malformed orders are reported with whichever ids
 * were read.
 */
package com.syverel.seasons.aos.wxapi;

import static com.syverel.Game.toUnity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.syverel.Game;
import com.syverel.sdk.ChannelSDKManager;
import com.syverel.seasons.aos.MainActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeChatTest {
    /**
     * orderInfo is itself a JSON object held as a string, so its quotes are escaped once for that
     * string and once more for Java.
     */
    private static final String ORDER = "{\"productId\":\"p1\",\"orderId\":\"o1\",\"orderInfo\":"
            + "\"{\\\"appid\\\":\\\"wx1\\\",\\\"partnerid\\\":\\\"m1\\\",\\\"prepayid\\\":\\\"pre1\\\","
            + "\\\"package\\\":\\\"Sign=WXPay\\\",\\\"noncestr\\\":\\\"n1\\\",\\\"timestamp\\\":\\\"1700000000\\\","
            + "\\\"sign\\\":\\\"s1\\\"}\"}";

    private static Intent sentToWeChat(MainActivity activity) {
        // getNextStartedActivity removes the intent it returns, so each request can be read only
        // once; if nothing was started, getComponent throws.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Game.WECHAT, intent.getComponent().getPackageName());
        return intent;
    }

    private static void signInAnswer(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        // setup runs the entry activity through its lifecycle first, so onResp runs on a created
        // activity, as it would when WeChat answers.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
        Game.idle();
    }

    private static void payAnswer(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
        Game.idle();
    }

    @Test
    public void signInGoesThroughWeChat() {
        MainActivity activity = Game.start();
        ChannelSDKManager.signIn();
        assertEquals("snsapi_userinfo", sentToWeChat(activity).getStringExtra("_wxapi_sendauth_req_scope"));
        // Before WeChat answers, the stored sign-in result is the empty string.
        assertEquals("", ChannelSDKManager.getSignInResult());

        signInAnswer(0, "code1");
        String result = "{\"type\":\"signIn\",\"success\":true,\"accessToken\":\"code1\"}";
        // Exactly one message reaches Unity, and getSignInResult then returns the same JSON.
        assertEquals(List.of(toUnity(result)), UnityPlayer.messages);
        assertEquals(result, ChannelSDKManager.getSignInResult());
    }

    @Test
    public void failedSignInCarriesWeChatsCode() {
        Game.start();
        ChannelSDKManager.signIn();
        signInAnswer(-4, null);
        assertEquals(toUnity("{\"type\":\"signIn\",\"success\":false,\"code\":-4,\"message\":\"登录失败\"}"), Game.last());
    }

    @Test
    public void payGoesThroughWeChat() {
        MainActivity activity = Game.start();
        ChannelSDKManager.pay(ORDER);
        assertEquals("pre1", sentToWeChat(activity).getStringExtra("_wxapi_payreq_prepayid"));
        Game.idle();
        // Sending the pay request must tell Unity nothing; only WeChat's reply does.
        assertTrue(UnityPlayer.messages.isEmpty());

        payAnswer(0);
        String result = "{\"type\":\"pay\",\"success\":true,\"orderId\":\"o1\",\"productId\":\"p1\"}";
        assertEquals(List.of(toUnity(result)), UnityPlayer.messages);
        assertEquals(result, ChannelSDKManager.getPayResult());
    }

    @Test
    public void payFailuresTellWhy() {
        Game.start();
        ChannelSDKManager.pay(ORDER);
        payAnswer(-2);
        // Both failures keep the ids from ORDER, and the codes -2 and -1 get different messages.
        assertEquals(toUnity("{\"type\":\"pay\",\"success\":false,\"code\":-2,\"message\":\"用户取消\","
                + "\"orderId\":\"o1\",\"productId\":\"p1\"}"), Game.last());
        payAnswer(-1);
        assertEquals(toUnity("{\"type\":\"pay\",\"success\":false,\"code\":-1,\"message\":\"支付失败\","
                + "\"orderId\":\"o1\",\"productId\":\"p1\"}"), Game.last());
    }

    @Test
    public void badOrdersAreReportedWithTheirIds() {
        Game.start();
        // Each row holds the order to send, the expected message, the orderId or null when none is
        // reported, and the productId.
        String[][] orderThenReport = {
                {"{\"productId\":\"p2\",\"orderId\":\"o2\"}", "订单信息错误", "o2", "p2"},
                {"{\"productId\":\"p3\",\"orderId\":\"o3\",\"orderInfo\":\"{}\"}", "订单信息解析错误", "o3", "p3"},
                // Only the ids read before the missing key are reported, none of an earlier order.
                {"{\"productId\":\"p4\"}", "参数错误", null, "p4"},
        };
        for (String[] c : orderThenReport) {
            ChannelSDKManager.pay(c[0]);
            Game.idle();
            // This report lists its keys in a different order from the reply path, and it leaves
            // out orderId when it is null.
            assertEquals(toUnity("{\"success\":false,\"code\":-1,\"message\":\"" + c[1] + "\",\"type\":\"pay\","
                    + (c[2] == null ? "" : "\"orderId\":\"" + c[2] + "\",") + "\"productId\":\"" + c[3] + "\"}"),
                    Game.last());
        }

        // WeChat refuses a request without a prepay id.
        ChannelSDKManager.pay(ORDER.replace("pre1", ""));
        Game.idle();
        // The outer order is valid, so the failure still carries o1 and p1.
        assertEquals(toUnity("{\"success\":false,\"code\":-1,\"message\":\"调起微信支付失败\",\"type\":\"pay\","
                + "\"orderId\":\"o1\",\"productId\":\"p1\"}"), Game.last());
    }
}
