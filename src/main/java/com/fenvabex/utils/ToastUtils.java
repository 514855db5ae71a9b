/*
 * Shows a short toast using the application context; call it from a Looper thread such as the main
 * thread.
 */
package com.fenvabex.utils;

import android.widget.Toast;

import com.fenvabex.modules.ModuleProvider;

public class ToastUtils {

    public static void show(String msg) {
        Toast.makeText(ModuleProvider.get().getApplication(), msg, Toast.LENGTH_SHORT).show();
    }
}
