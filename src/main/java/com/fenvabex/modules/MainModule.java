/*
 * Exits through AppHelper on message 160, but only while the custom exit flag has its default
 * value, false. Every other id and every query is left to the base class, which ignores them.
 */
package com.fenvabex.modules;

import com.fenvabex.utils.AppHelper;

/**
 * Handles the game's exit message, unless another module shows its own exit window.
 */
public class MainModule extends AbstractGameModule {
    public static final int _ACTION_VOID_EXIT_GAME = 160;

    private boolean mUseCustomExitWindow = false;

    public void setUseCustomExitWindow(boolean useCustomExitWindow) {
        mUseCustomExitWindow = useCustomExitWindow;
    }

    @Override
    public void onReceiveCppMessage(int pActionId, String pText) {
        if (pActionId == _ACTION_VOID_EXIT_GAME && !mUseCustomExitWindow) {
            AppHelper.exitApp();
        }
    }
}
