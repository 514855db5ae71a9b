// Stand-in for the Unity engine's player: records the messages Java sends to the game and prints
// each as "game received: <gameObject>.<methodName>(<message>)".
package com.unity3d.player;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    private static final String TAG = "UnityPlayer";
    private static final List<String> sReceivedMessages = new ArrayList<>();

    /**
     * Only the message text is recorded here; Unity itself would call the named method on the
     * named GameObject.
     */
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        synchronized (sReceivedMessages) {
            sReceivedMessages.add(message);
        }
        String line = "game received: " + gameObject + "." + methodName + "(" + message + ")";
        System.out.println(line);
        Log.i(TAG, line);
    }

    /** Returns a copy of the message strings received so far, oldest first. */
    public static List<String> getReceivedMessages() {
        synchronized (sReceivedMessages) {
            return new ArrayList<>(sReceivedMessages);
        }
    }

    public static void clearReceivedMessages() {
        synchronized (sReceivedMessages) {
            sReceivedMessages.clear();
        }
    }
}
