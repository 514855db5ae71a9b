/*
 * The payment hooks here are empty, and a concrete module overrides the ones it needs.
 * ModuleProvider sends every message to every module, so this module and MainModule both see the
 * exit message.
 */
package com.fenvabex.iap;

import com.fenvabex.modules.AbstractGameModule;
import com.fenvabex.modules.MainModule;

/**
 * Base of the payment modules: the purchase message (text: product code) goes to doPurchase, the
 * exit message to showCustomExitDialog when enableCustomExitDialog; unfinished orders are checked
 * once the game activity exists.
 */
public abstract class AbstractGameIapModule extends AbstractGameModule {
    public static final int _ACTION_VOID_PURCHASE = 10;

    @Override
    public void onActivityCreate() {
        super.onActivityCreate();
        // Runs after the base hook, each time ModuleProvider reports a new game activity instance,
        // not just once per process.
        checkUnFinishOrder();
    }

    @Override
    public void onReceiveCppMessage(int pActionId, String pText) {
        switch (pActionId) {
            case _ACTION_VOID_PURCHASE:
                doPurchase(pText);
                break;
            case MainModule._ACTION_VOID_EXIT_GAME:
                if (enableCustomExitDialog()) {
                    // When the flag is false this module does nothing, and MainModule still exits
                    // the app unless its custom exit flag is set.
                    showCustomExitDialog();
                }
                break;
            default:
                super.onReceiveCppMessage(pActionId, pText);
        }
    }

    protected void doPurchase(String productCode) {
    }

    protected void showCustomExitDialog() {
    }

    protected boolean enableCustomExitDialog() {
        return false;
    }

    protected void checkUnFinishOrder() {
    }
}
