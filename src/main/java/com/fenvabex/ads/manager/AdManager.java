/*
 * A process-wide holder for the four rule beans and the on/off switches. Each rule stays null
 * until its setDefault call stores it, and the multiple-ad classes read the rules, so those
 * setters must run first. The switches are read from meta-data on every call.
 */
package com.fenvabex.ads.manager;

import com.fenvabex.utils.MetaDataUtils;

/**
 * Holds the ad rules and tells, from meta-data enable_*_ad (enabled when absent), which ad kinds are
 * on.
 */
public class AdManager {
    private static final AdManager instance = new AdManager();

    private BannerRulesBean mBannerRules;
    private InterstitialRulesBean mInterstitialRules;
    private RewardedAdRulesBean mRewardedAdRules;
    private SplashRulesBean mSplashRules;

    public static AdManager get() {
        return instance;
    }

    public void setDefaultBannerRules(BannerRulesBean rules) {
        mBannerRules = rules;
    }

    public BannerRulesBean getBannerRules() {
        return mBannerRules;
    }

    public void setDefaultInterstitialRules(InterstitialRulesBean rules) {
        mInterstitialRules = rules;
    }

    public InterstitialRulesBean getInterstitialRules() {
        return mInterstitialRules;
    }

    public void setDefaultRewardedAdRules(RewardedAdRulesBean rules) {
        mRewardedAdRules = rules;
    }

    public RewardedAdRulesBean getRewardedAdRules() {
        return mRewardedAdRules;
    }

    public void setDefaultSplashRules(SplashRulesBean rules) {
        mSplashRules = rules;
    }

    public SplashRulesBean getSplashRules() {
        return mSplashRules;
    }

    public boolean isEnableBannerAd() {
        return isEnable("enable_banner_ad");
    }

    public boolean isEnableInterstitialAd() {
        return isEnable("enable_interstitial_ad");
    }

    public boolean isEnableRewardedAd() {
        return isEnable("enable_rewarded_ad");
    }

    public boolean isEnableSplashAd() {
        return isEnable("enable_splash_ad");
    }

    private static boolean isEnable(String key) {
        Object value = MetaDataUtils.getValue(key);
        // An absent key means enabled. A present value goes through toString and parseBoolean:
        // "true" in any case, or Boolean.TRUE, gives true; anything else, such as "1" or "yes",
        // gives false.
        return value == null || Boolean.parseBoolean(value.toString());
    }
}
