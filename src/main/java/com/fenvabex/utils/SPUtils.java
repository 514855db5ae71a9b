/*
 * Shared helper over the private "fenvabex_sp" preferences file for string sets; each call fetches
 * the preferences from the application again.
 */
package com.fenvabex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvabex.modules.ModuleProvider;

import java.util.HashSet;
import java.util.Set;

public class SPUtils {
    private static final String NAME = "fenvabex_sp";
    private static final SPUtils instance = new SPUtils();

    public static SPUtils getInstance() {
        return instance;
    }

    private SharedPreferences getPreferences() {
        return ModuleProvider.get().getApplication().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Never null: an empty set when the key is absent.
     */
    public Set<String> getStringSet(String key) {
        // SharedPreferences owns the returned set, so callers should copy it before changing it.
        return getPreferences().getStringSet(key, new HashSet<String>());
    }

    public void put(String key, Set<String> value) {
        // apply() writes to disk in the background, but the new value reads back at once.
        getPreferences().edit().putStringSet(key, value).apply();
    }
}
