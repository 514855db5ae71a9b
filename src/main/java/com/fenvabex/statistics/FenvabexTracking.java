/*
 * Writes tracking calls to the log only; nothing is sent or stored.
 */
package com.fenvabex.statistics;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

/**
 * Event tracking: every event is written to the log under the tag "FenvabexTracking".
 */
public class FenvabexTracking {
    private static final String TAG = "FenvabexTracking";

    public static void init(Context context) {
        Log.i(TAG, "init " + context.getPackageName());
    }

    public static void trackThirdPlatformPayEvent(String event, String... params) {
        // Params print in brackets: event "pay" with "a" and "b" logs "pay [a, b]", and with no
        // params logs "pay []".
        Log.i(TAG, event + " " + Arrays.toString(params));
    }
}
