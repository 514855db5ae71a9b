/*
 * Every call asks PackageManager for the application info again; nothing is cached. A missing
 * package is only logged and yields null, which the two text readers turn into "".
 */
package com.fenvabex.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.fenvabex.modules.ModuleProvider;

/**
 * Reads the application's manifest meta-data.
 */
public class MetaDataUtils {

    /**
     * The raw value (String, Integer, Boolean...), null when absent.
     */
    public static Object getValue(String key) {
        Context context = ModuleProvider.get().getApplication();
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // metaData is null when the manifest declares no meta-data entries at all.
            return metaData == null ? null : metaData.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.E("meta-data not found: " + e);
            return null;
        }
    }

    /**
     * The value as text, whatever its type; "" when absent.
     */
    public static String getValueCaseToString(String key) {
        Object value = getValue(key);
        // Android stores numeric-looking manifest values as numbers, so an entry of 5 gives "5"
        // here but "" from getStringValue, and true gives "true".
        return value == null ? "" : value.toString();
    }

    /**
     * A String value, never null: "" when absent or not a String.
     */
    public static String getStringValue(String key) {
        Object value = getValue(key);
        return value instanceof String ? (String) value : "";
    }
}
