/*
 * Gives the display metrics from the resources of ModuleProvider's application.
 */
package com.fenvabex.utils;

import android.util.DisplayMetrics;

import com.fenvabex.modules.ModuleProvider;

public class ActivityUtils {

    public static DisplayMetrics getScreenMetrics() {
        return ModuleProvider.get().getApplication().getResources().getDisplayMetrics();
    }
}
