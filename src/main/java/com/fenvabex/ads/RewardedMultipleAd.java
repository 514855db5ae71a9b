/*
 * Walks the priority the same way InterstitialMultipleAd does, but with no cooldown, so a rewarded
 * ad can show again right after one closes.
 */
package com.fenvabex.ads;

import com.fenvabex.ads.manager.AdManager;
import com.fenvabex.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Rewarded sources by name. A show goes to the first ready source in the rewarded priority; with
 * none ready every source is asked to load.
 */
public class RewardedMultipleAd {
    private final Map<String, IGameRewardedAd> mElements = new HashMap<>();

    public void addAdElement(String name, IGameRewardedAd rewardedAd) {
        mElements.put(name, rewardedAd);
    }

    public void showRewardedAd() {
        // The bar is regex-escaped and names without a source are skipped. AdManager's rewarded
        // rules must be set before the first show.
        for (String name : AdManager.get().getRewardedAdRules().getRewardedPriority().split("\\|")) {
            IGameRewardedAd rewardedAd = mElements.get(name);
            if (rewardedAd != null && rewardedAd.isRewardedAdReady()) {
                rewardedAd.showRewardedAd();
                return;
            }
        }
        LogUtils.D("no rewarded ad ready.");
        // Every registered source is asked to load, including sources the priority does not list.
        for (IGameRewardedAd rewardedAd : mElements.values()) {
            rewardedAd.doCacheCheck();
        }
    }

    public boolean isRewardedAdReady() {
        // True if any source is ready, even one the priority does not list.
        for (IGameRewardedAd rewardedAd : mElements.values()) {
            if (rewardedAd.isRewardedAdReady()) {
                return true;
            }
        }
        return false;
    }
}
