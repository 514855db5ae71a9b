/*
 * Unity is detected once, when the class loads, by whether UnityPlayer can be found; every later
 * call takes the branch chosen then.
 */
package wj.utils;

import com.fenvabex.utils.LogUtils;
import com.unity3d.player.UnityPlayer;

/**
 * Hands messages from Java to the game. In a Unity game they go to UnityPlayer.UnitySendMessage
 * as "<id>|||<text>"; otherwise to the native method that the game's library implements.
 */
public class WJUtils {
    private static final String UNITY_GAME_OBJECT = "WJUtils";
    private static final String UNITY_METHOD = "OnReceiveJavaMessage";
    private static boolean isUnity;

    static {
        try {
            Class.forName("com.unity3d.player.UnityPlayer");
            isUnity = true;
        } catch (ClassNotFoundException e) {
            isUnity = false;
        }
    }

    /**
     * If no loaded library registers this method, calling it throws UnsatisfiedLinkError.
     */
    private static native void nativeSendMessageToCpp(int pActionId, String pText);

    public static void sendMessageToCpp(int pActionId, String pText) {
        LogUtils.D("sendMessageToCpp " + pActionId + " " + pText);
        if (isUnity) {
            // For example, id 7 with text "ok" arrives as "7|||ok" at the game object's method.
            UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_METHOD, pActionId + "|||" + pText);
        } else {
            nativeSendMessageToCpp(pActionId, pText);
        }
    }

    /**
     * The same as sendMessageToCpp, but only in a Unity game.
     */
    public static void sendMessageToCppOnlyUnity(int pActionId, String pText) {
        // Outside Unity the message is dropped rather than sent to native code.
        if (isUnity) {
            sendMessageToCpp(pActionId, pText);
        }
    }
}
