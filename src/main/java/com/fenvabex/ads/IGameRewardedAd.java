/*
 * One rewarded ad source: load check, show, readiness query and teardown.
 */
package com.fenvabex.ads;

public interface IGameRewardedAd {
    void doCacheCheck();

    void showRewardedAd();

    boolean isRewardedAdReady();

    void destroyRewardedAd();
}
