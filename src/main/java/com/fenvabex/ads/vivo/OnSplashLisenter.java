/*
 * Callbacks for the two ways a splash can end: dismissed or failed.
 */
package com.fenvabex.ads.vivo;

public interface OnSplashLisenter {
    void onDismiss();

    void onFailed();
}
