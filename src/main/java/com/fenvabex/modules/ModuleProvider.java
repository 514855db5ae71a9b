/*
 * A process-wide singleton that MyApplication fills through init. init builds the module list and
 * then calls onApplicationCreate; lifecycle calls and engine messages later go out in that same
 * order. Modules find each other through getGameModule and read the stored game activity through
 * getActivity.
 */
package com.fenvabex.modules;

import android.app.Activity;

import com.fenvabex.MyApplication;
import com.fenvabex.utils.LogUtils;
import com.fenvabex.utils.MetaDataUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the game modules named in meta-data game_modules (comma-separated class names, created in
 * that order) and carries the game activity's lifecycle and the game engine's messages to them.
 */
public class ModuleProvider {

    private static final ModuleProvider instance = new ModuleProvider();

    public MyApplication application;
    private Activity mActivity;
    private final List<AbstractGameModule> mModules = new ArrayList<>();

    private ModuleProvider() {
    }

    public static ModuleProvider get() {
        return instance;
    }

    public void init(MyApplication application) {
        this.application = application;
        mActivity = null;
        // Clearing first means a second init starts from an empty list instead of adding
        // duplicates.
        mModules.clear();
        for (String name : MetaDataUtils.getStringValue("game_modules").split(",")) {
            // Blank entries, as in "a.B,,c.D", are skipped; surrounding spaces are trimmed before
            // the class lookup.
            if (name.trim().isEmpty()) {
                continue;
            }
            try {
                // Added one by one: a module may look up the ones created before it.
                mModules.add((AbstractGameModule) Class.forName(name.trim()).getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                // A class that cannot be found or built is logged and left out, and the remaining
                // names still load.
                LogUtils.E("create module failed: " + name + ", " + e);
            }
        }
        // Called once the list is complete, so here any module can find any other, not only those
        // created before it.
        for (AbstractGameModule module : mModules) {
            module.onApplicationCreate();
        }
    }

    public MyApplication getApplication() {
        return application;
    }

    /**
     * The game activity, null until it is created.
     */
    public Activity getActivity() {
        return mActivity;
    }

    public <T extends AbstractGameModule> T getGameModule(Class<T> moduleClass) {
        for (AbstractGameModule module : mModules) {
            // isInstance also matches subclasses, so a request for a base class returns the first
            // module in list order that extends it; null when none does.
            if (moduleClass.isInstance(module)) {
                return moduleClass.cast(module);
            }
        }
        return null;
    }

    public void onActivityCreate(Activity activity) {
        // Set before the hooks run, so a module's onActivityCreate can read it through
        // getActivity.
        mActivity = activity;
        for (AbstractGameModule module : mModules) {
            module.onActivityCreate();
        }
    }

    public void onActivityResume() {
        for (AbstractGameModule module : mModules) {
            module.onActivityResume();
        }
    }

    public void onActivityDestroy() {
        for (AbstractGameModule module : mModules) {
            module.onActivityDestroy();
        }
    }

    /**
     * Called by the game engine.
     */
    public void onReceiveCppMessage(int pActionId, String pText) {
        LogUtils.D("onReceiveCppMessage " + pActionId + " " + pText);
        // Every module sees every id, so two modules can both act on one message, as they do with
        // the exit message.
        for (AbstractGameModule module : mModules) {
            module.onReceiveCppMessage(pActionId, pText);
        }
    }

    /**
     * Called by the game engine; the first module that answers gives the result.
     */
    public String onReceiveCppMessageAndReturn(int pActionId, String pText) {
        for (AbstractGameModule module : mModules) {
            String result = module.onReceiveCppMessageAndReturn(pActionId, pText);
            // Stops at the first non-null answer; modules later in the list are not asked.
            if (result != null) {
                return result;
            }
        }
        return null;
    }
}
