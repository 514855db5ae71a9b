/*
 * Launches the game activity whose class name is in the manifest meta-data.
 */
package com.fenvabex.utils;

import android.app.Activity;
import android.content.Intent;

public class GameUtils {

    /**
     * Starts the game activity named by meta-data game_activity.
     */
    public static void startAppActivity(Activity activity) {
        try {
            activity.startActivity(new Intent(activity, Class.forName(MetaDataUtils.getStringValue("game_activity"))));
        } catch (ClassNotFoundException e) {
            // An absent key gives "" and also lands here, so the failed launch is only logged.
            LogUtils.E("game activity not found: " + e);
        }
    }
}
