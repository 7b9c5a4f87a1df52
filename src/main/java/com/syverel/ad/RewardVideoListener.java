/*
 * Turns rewarded video callbacks into JSON events and hands each one to SyverelSDK.SendToUnity,
 * wrapped as {"action":"ads","data":{...}}. Each event carries the ad id under "type" and its name
 * under "event". The only state is the complete flag: onComplete records it, and onClose reports
 * it in a "complete" event before the "close" event and then clears it. onComplete must therefore
 * arrive before onClose to count for that showing.
 */
package com.syverel.ad;

import com.syverel.sdk.SyverelSDK;

import org.json.JSONObject;

public class RewardVideoListener {

    /**
     * Reward result of the current showing; it starts false, onComplete sets it and onClose resets
     * it to false.
     */
    private boolean complete;

    public void onLoad(String id) {
        try {
            JSONObject data = new JSONObject();
            data.put("type", id);
            data.put("event", "load");
            callScriptAds(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onLoaded(String id) {
        try {
            JSONObject data = new JSONObject();
            data.put("type", id);
            data.put("event", "loaded");
            callScriptAds(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onError(String id, int code, String errorMsg) {
        try {
            JSONObject data = new JSONObject();
            data.put("type", id);
            data.put("event", "error");
            data.put("code", code);
            data.put("message", errorMsg);
            callScriptAds(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onClick(String id) {
        try {
            JSONObject data = new JSONObject();
            data.put("type", id);
            data.put("event", "click");
            callScriptAds(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onShow(String id) {
        try {
            JSONObject data = new JSONObject();
            data.put("type", id);
            data.put("event", "show");
            callScriptAds(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same show event as the one-argument form, plus the ecpm string as given, e.g.
     * {"type":id,"event":"show","ecpm":"12.5"}.
     */
    public void onShow(String id, String ecpm) {
        try {
            JSONObject data = new JSONObject();
            data.put("type", id);
            data.put("event", "show");
            data.put("ecpm", ecpm);
            callScriptAds(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only stores the flag, and nothing is sent until onClose; a later call overwrites an earlier
     * one.
     */
    public void onComplete(String id, boolean isComplete) {
        this.complete = isComplete;
    }

    /**
     * Sends two events in order. The first is "complete" with the stored flag, e.g.
     * {"type":id,"event":"complete","complete":true} after onComplete(id, true), or false if
     * onComplete never ran. The second is "close". The flag is cleared between them, so the next
     * showing starts from false.
     */
    public void onClose(String id) {
        try {
            JSONObject data = new JSONObject();
            data.put("type", id);
            data.put("event", "complete");
            data.put("complete", complete);
            callScriptAds(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        complete = false;
        try {
            JSONObject data = new JSONObject();
            data.put("type", id);
            data.put("event", "close");
            callScriptAds(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onSkip(String id) {
        try {
            JSONObject data = new JSONObject();
            data.put("type", id);
            data.put("event", "skip");
            callScriptAds(data);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onReward(String id) {
        try {
            JSONObject data = new JSONObject();
            data.put("type", id);
            data.put("event", "reward");
            callScriptAds(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exceptions from building the wrapper or from the send are caught and printed, so no listener
     * method throws to its caller.
     */
    private static void callScriptAds(JSONObject data) {
        try {
            JSONObject result = new JSONObject();
            result.put("action", "ads");
            result.put("data", data);
            SyverelSDK.SendToUnity(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
