/*
 * Stand-in for Unity's player (the engine is not part of this project). It is a plain FrameLayout
 * that the launcher activity hosts, and it plays the game's C# side of UnitySendMessage: each
 * message is printed as one line and kept in order, so a run or a test can read what Unity got.
 */
package com.unity3d.player;

import android.app.Activity;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;

    /** Every message Unity received, as "gameObject.method message", oldest first. */
    public static final List<String> messages = new ArrayList<>();

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + " " + message;
        messages.add(line);
        System.out.println("Unity <- " + line);
    }
}
