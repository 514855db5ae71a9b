/*
 * Thin wrappers over android.util.Log at debug, info, warning and error level, all under the
 * single tag "Fenvabex".
 */
package com.fenvabex.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "Fenvabex";

    public static void D(String msg) {
        Log.d(TAG, msg);
    }

    public static void I(String msg) {
        Log.i(TAG, msg);
    }

    public static void W(String msg) {
        Log.w(TAG, msg);
    }

    public static void E(String msg) {
        Log.e(TAG, msg);
    }
}
