/*
 * Puts several banner sources behind one banner API. All sources share a single CDCalculator, so a
 * cooldown started by any of them blocks the whole group. The status queries walk the map in
 * HashMap order, which is unspecified.
 */
package com.fenvabex.ads;

import com.fenvabex.ads.manager.AdManager;
import com.fenvabex.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Banner sources by name. A show goes to the first ready source in the banner priority ("A|B",
 * names = element keys) and hides the others; after a banner close none shows for the banner show
 * interval.
 */
public class BannerMultipleAd {
    private final Map<String, IGameBanner> mElements = new HashMap<>();
    /**
     * Reads the banner rules at construction, so AdManager's banner rules must be set before this
     * object is built. Later changes to the show interval are not seen, unlike the priority, which
     * is read on every show.
     */
    private final CDCalculator mCdCalculator = new CDCalculator(AdManager.get().getBannerRules().getBannerShowInterval());

    public void addAdElement(String name, IGameBanner banner) {
        banner.setCDCalculator(mCdCalculator);
        // Adding the same name again replaces the earlier source; the replaced source keeps the
        // shared calculator.
        mElements.put(name, banner);
    }

    public void showBanner(String alignment) {
        if (mCdCalculator.isInCD()) {
            LogUtils.D("banner is in cd.");
            return;
        }
        // The bar is escaped because split takes a regex; a bare "|" would split between every
        // character. Names with no source are skipped, so "A|X|B" with X unknown tries A, then B.
        for (String name : AdManager.get().getBannerRules().getBannerPriority().split("\\|")) {
            IGameBanner banner = mElements.get(name);
            if (banner != null && banner.isBannerReady()) {
                // The other sources are hidden before the chosen one shows, so at most one banner
                // is up after this call.
                for (IGameBanner other : mElements.values()) {
                    if (other != banner) {
                        other.hideBanner();
                    }
                }
                banner.showBanner(alignment);
                return;
            }
        }
        LogUtils.D("no banner ready.");
    }

    public void hideBanner() {
        for (IGameBanner banner : mElements.values()) {
            banner.hideBanner();
        }
    }

    public boolean isBannerShown() {
        for (IGameBanner banner : mElements.values()) {
            if (banner.isBannerShown()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The shown banner's size, "{0,0}" when none is shown.
     */
    public String getBannerSize() {
        for (IGameBanner banner : mElements.values()) {
            if (banner.isBannerShown()) {
                // If several sources report shown, HashMap order decides which one answers.
                return banner.getBannerSize();
            }
        }
        return "{0,0}";
    }

    public void destroyBanner() {
        for (IGameBanner banner : mElements.values()) {
            banner.destroyBanner();
        }
    }
}
