/*
 * Callback with two outcomes, onExit or onCancel, for an exit request.
 */
package com.fenvabex.vivo;

public interface IExitCallBack {
    void onExit();

    void onCancel();
}
