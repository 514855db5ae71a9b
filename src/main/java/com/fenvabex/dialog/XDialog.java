/*
 * Returns a new platform AlertDialog.Builder bound to the given activity, with nothing preset.
 */
package com.fenvabex.dialog;

import android.app.Activity;
import android.app.AlertDialog;

public class XDialog {

    public static AlertDialog.Builder newBuilder(Activity activity) {
        return new AlertDialog.Builder(activity);
    }
}
