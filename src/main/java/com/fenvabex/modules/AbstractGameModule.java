/*
 * ModuleProvider calls these hooks on every module in list order. A null from the returning
 * variant means "not handled" and lets the next module answer.
 */
package com.fenvabex.modules;

/**
 * Base of every game module created by ModuleProvider. All hooks are empty.
 */
public abstract class AbstractGameModule {

    public void onApplicationCreate() {
    }

    public void onActivityCreate() {
    }

    public void onActivityResume() {
    }

    public void onActivityDestroy() {
    }

    public void onReceiveCppMessage(int pActionId, String pText) {
    }

    public String onReceiveCppMessageAndReturn(int pActionId, String pText) {
        return null;
    }
}
