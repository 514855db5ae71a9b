/*
 * App-wide helpers: a registry of activity class names that get immersive navigation-bar hiding,
 * and a way to exit the app.
 */
package com.fenvabex.utils;

import android.app.Activity;
import android.os.Process;
import android.view.View;

import com.fenvabex.modules.ModuleProvider;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class AppHelper {

    /**
     * Holds fully qualified class names, compared with getClass().getName(); adding a name twice
     * has no effect.
     */
    private static final Set<String> sNeedHideNavigationBarClasses = new HashSet<>();

    public static void addNeedHideNavigationBarClass(String... classNames) {
        sNeedHideNavigationBarClasses.addAll(Arrays.asList(classNames));
    }

    /**
     * Finishes the game activity and ends the process.
     */
    public static void exitApp() {
        Activity activity = ModuleProvider.get().getActivity();
        if (activity != null) {
            activity.finish();
        }
        // Runs even when there is no activity, so the process always ends.
        Process.killProcess(Process.myPid());
    }

    /**
     * Called by MyApplication whenever an activity resumes.
     */
    public static void hideNavigationBarIfNeeded(Activity activity) {
        if (sNeedHideNavigationBarClasses.contains(activity.getClass().getName())) {
            // Sticky immersive mode hides the navigation bar and lets it return only briefly after
            // a swipe. The layout flags keep the content from resizing as the bar comes and goes.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }
}
