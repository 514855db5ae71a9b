/*
 * Reads the channel from manifest meta-data ("" when absent) and returns the application's package
 * name.
 */
package com.fenvabex.utils;

import com.fenvabex.modules.ModuleProvider;

public class AppInfoUtils {

    public static String getFenvabexChannel() {
        return MetaDataUtils.getStringValue("FENVABEX_CHANNEL");
    }

    public static String getAppPackageName() {
        return ModuleProvider.get().getApplication().getPackageName();
    }
}
