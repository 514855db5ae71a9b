/*
 * One interstitial source: load check, show, readiness query, shared cooldown hookup and teardown.
 */
package com.fenvabex.ads;

public interface IGameInterstitial {
    void doCacheCheck();

    void showInterstitial();

    boolean isInterstitialReady();

    void setCDCalculator(CDCalculator cdCalculator);

    void destroyInterstitial();
}
