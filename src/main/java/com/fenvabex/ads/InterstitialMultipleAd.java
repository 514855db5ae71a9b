/*
 * Handles several interstitial sources the way BannerMultipleAd handles banners, with one shared
 * CDCalculator, so a close by any source starts the cooldown for all. Unlike with banners, nothing
 * is hidden when one source shows.
 */
package com.fenvabex.ads;

import com.fenvabex.ads.manager.AdManager;
import com.fenvabex.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Interstitial sources by name. A show goes to the first ready source in the interstitial priority;
 * with none ready every source is asked to load. After a close none shows for the interstitial
 * show interval.
 */
public class InterstitialMultipleAd {
    private final Map<String, IGameInterstitial> mElements = new HashMap<>();
    /**
     * Needs AdManager's interstitial rules set before construction. The interval is read only
     * here, while the priority is read on every show.
     */
    private final CDCalculator mCdCalculator = new CDCalculator(AdManager.get().getInterstitialRules().getInterShowInterval());

    public void addAdElement(String name, IGameInterstitial interstitial) {
        interstitial.setCDCalculator(mCdCalculator);
        mElements.put(name, interstitial);
    }

    public void showInterstitial() {
        if (mCdCalculator.isInCD()) {
            LogUtils.D("interstitial is in cd.");
            return;
        }
        for (String name : AdManager.get().getInterstitialRules().getInterPriority().split("\\|")) {
            IGameInterstitial interstitial = mElements.get(name);
            // Priority names without a registered source are skipped.
            if (interstitial != null && interstitial.isInterstitialReady()) {
                interstitial.showInterstitial();
                return;
            }
        }
        // Reached only when no listed source is ready. Every registered source, listed or not,
        // then gets doCacheCheck, so a later call may find one ready.
        LogUtils.D("no interstitial ready.");
        for (IGameInterstitial interstitial : mElements.values()) {
            interstitial.doCacheCheck();
        }
    }

    public boolean isInterstitialReady() {
        // Ignores priority and cooldown, so this can be true while showInterstitial still returns
        // without showing.
        for (IGameInterstitial interstitial : mElements.values()) {
            if (interstitial.isInterstitialReady()) {
                return true;
            }
        }
        return false;
    }

    public void destroyInterstitial() {
        for (IGameInterstitial interstitial : mElements.values()) {
            interstitial.destroyInterstitial();
        }
    }
}
