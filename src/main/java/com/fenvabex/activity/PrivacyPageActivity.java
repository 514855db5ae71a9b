/*
 * An entry activity that never shows content. It stores its launch extras in a static field for
 * later reads, starts the splash activity class named in meta-data splash_activity and finishes at
 * once.
 */
package com.fenvabex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fenvabex.utils.LogUtils;
import com.fenvabex.utils.MetaDataUtils;

/**
 * Launcher without a UI of its own: keeps the launch extras and opens the splash activity named by
 * meta-data splash_activity.
 */
public class PrivacyPageActivity extends Activity {

    private static Bundle sIntentExtras;

    public static Bundle getIntentExtras() {
        return sIntentExtras;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Overwritten on every launch; null when the activity is launched with no extras.
        sIntentExtras = getIntent().getExtras();
        try {
            startActivity(new Intent(this, Class.forName(MetaDataUtils.getStringValue("splash_activity"))));
        } catch (ClassNotFoundException e) {
            LogUtils.E("splash activity not found: " + e);
        }
        // Runs even when the class lookup fails, so this activity never stays on the back stack.
        finish();
    }
}
