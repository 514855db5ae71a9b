/*
 * Starts the module system when the process starts, then feeds it the lifecycle of one activity
 * class: the one whose fully qualified name is in meta-data game_activity. Modules are created in
 * onCreate, before any activity exists. The game activity's first start hands it to
 * ModuleProvider, and its later resumes and its destruction are forwarded too. Every resumed
 * activity, game or not, goes through AppHelper's navigation bar check. HttpUtils posts its
 * request answers through the main-thread handler held here.
 */
package com.fenvabex;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.fenvabex.modules.ModuleProvider;
import com.fenvabex.utils.AppHelper;
import com.fenvabex.utils.MetaDataUtils;

/**
 * Creates the game modules and forwards the game activity's lifecycle (meta-data game_activity) to
 * them; hides the navigation bar of the activities registered with AppHelper when they resume.
 */
public class MyApplication extends Application {

    /**
     * Bound to the main looper at construction, so anything posted here runs on the UI thread
     * whatever thread posts it.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before the callbacks are registered, so the modules exist when the first
        // activity event arrives.
        ModuleProvider.get().init(this);
        // Read once. If it is null, no activity matches, since equals(null) is false.
        final String gameActivity = MetaDataUtils.getStringValue("game_activity");
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            private boolean isGameActivity(Activity activity) {
                return activity.getClass().getName().equals(gameActivity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                AppHelper.hideNavigationBarIfNeeded(activity);
                if (isGameActivity(activity)) {
                    ModuleProvider.get().onActivityResume();
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (isGameActivity(activity)) {
                    // ModuleProvider keeps its activity reference after this call; only a later
                    // start of a game activity replaces it.
                    ModuleProvider.get().onActivityDestroy();
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // The first start of a game activity counts as its creation: its content view is
                // set by then.
                if (isGameActivity(activity) && ModuleProvider.get().getActivity() != activity) {
                    // ModuleProvider keeps the activity, so a restart of the same instance skips
                    // this, while a recreated instance (a new object) triggers onActivityCreate
                    // again.
                    ModuleProvider.get().onActivityCreate(activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    public Handler getMainHandler() {
        return mMainHandler;
    }
}
