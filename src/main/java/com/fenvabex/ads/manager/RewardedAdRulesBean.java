/*
 * A plain holder of rewarded ad settings, filled through setters, with no check on any value.
 */
package com.fenvabex.ads.manager;

/**
 * Rewarded ad rules. Close button delay and countdown in seconds; scale in percent; priority "A|B"
 * of element names.
 */
public class RewardedAdRulesBean {
    private boolean enableRewardImmediately;
    private int rewardedInterCloseButtonScale;
    /**
     * RewardedMultipleAd reads this on every show, so a change applies to the next showRewardedAd
     * call. The names are the keys passed to addAdElement.
     */
    private String rewardedPriority;
    private int rewardedInterCountdown;
    private int rewardedInterCloseButtonShowDelay;

    public void setEnableRewardImmediately(boolean enableRewardImmediately) {
        this.enableRewardImmediately = enableRewardImmediately;
    }

    public void setRewardedInterCloseButtonScale(int rewardedInterCloseButtonScale) {
        this.rewardedInterCloseButtonScale = rewardedInterCloseButtonScale;
    }

    public int getRewardedInterCloseButtonScale() {
        return rewardedInterCloseButtonScale;
    }

    public void setRewardedPriority(String rewardedPriority) {
        this.rewardedPriority = rewardedPriority;
    }

    public String getRewardedPriority() {
        return rewardedPriority;
    }

    public void setRewardedInterCountdown(int rewardedInterCountdown) {
        this.rewardedInterCountdown = rewardedInterCountdown;
    }

    public int getRewardedInterCountdown() {
        return rewardedInterCountdown;
    }

    public void setRewardedInterCloseButtonShowDelay(int rewardedInterCloseButtonShowDelay) {
        this.rewardedInterCloseButtonShowDelay = rewardedInterCloseButtonShowDelay;
    }

    public int getRewardedInterCloseButtonShowDelay() {
        return rewardedInterCloseButtonShowDelay;
    }
}
