package com.syverel.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

/**
 * Shows dialogs on the activity's thread. what = 1 carries a DialogMessage in obj.
 */
public class SyverelHandler extends Handler {
    private Activity activity;

    public SyverelHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            com.syverel.sdk.DialogMessage.dialog(activity, (DialogMessage) msg.obj);
        }
    }

    /**
     * Error dialog whose ok button copies the message to the clipboard.
     */
    public static class DialogMessage extends com.syverel.sdk.DialogMessage {
        public DialogMessage(String title, String message, String ok, String cancel) {
            super(title, message, ok, cancel);
        }

        @Override
        public void onOk() {
            SyverelSDK.copyToClipboard(message);
        }
    }
}
