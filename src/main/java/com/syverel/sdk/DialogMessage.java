/*
 * Holds the four strings of a two-button alert and shows them with the static dialog method. The
 * buttons call onOk or onCancel on the same object; these do nothing here, so a subclass overrides
 * them to react.
 */
package com.syverel.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class DialogMessage {
    public String title;
    public String message;
    public String ok;
    public String cancel;

    public DialogMessage(String title, String message, String ok, String cancel) {
        this.title = title;
        this.message = message;
        this.ok = ok;
        this.cancel = cancel;
    }

    public static void dialog(Activity activity, DialogMessage msg) {
        try {
            final AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
            dialog.setTitle(msg.title).setMessage(msg.message);
            dialog.setPositiveButton(msg.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface d, int id) {
                    // The hook runs before the dialog is dismissed.
                    msg.onOk();
                    d.dismiss();
                }
            });

            dialog.setNegativeButton(msg.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    msg.onCancel();
                    dialog.cancel();
                }
            });

            AlertDialog tip = dialog.create();
            // Touches outside the dialog do not close it, so the outcome comes from the buttons.
            tip.setCanceledOnTouchOutside(false);
            tip.show();
        } catch (Exception e) {
            // Any failure while building or showing is printed and swallowed; then no dialog
            // appears and no hook runs.
            e.printStackTrace();
        }
    }

    public void onOk() {

    }

    public void onCancel() {

    }
}
