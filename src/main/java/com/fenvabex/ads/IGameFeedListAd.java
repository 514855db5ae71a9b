/*
 * A feed list ad source: show at an alignment text, hide and release.
 */
package com.fenvabex.ads;

public interface IGameFeedListAd {
    void showFeedListAd(String alignment);

    void hideFeedListAd();

    void destroyFeedListAd();
}
