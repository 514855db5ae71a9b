/*
 * One banner source as BannerMultipleAd drives it: readiness, show with alignment text, size,
 * teardown.
 */
package com.fenvabex.ads;

public interface IGameBanner {
    void showBanner(String pParams);

    void hideBanner();

    boolean isBannerShown();

    boolean isBannerReady();

    String getBannerSize();

    void setCDCalculator(CDCalculator cdCalculator);

    void destroyBanner();
}
