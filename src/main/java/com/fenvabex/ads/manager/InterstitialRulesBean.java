/*
 * A plain holder of interstitial settings, each stored as given through its own setter, with no
 * range checks and no defaults beyond Java's zero and null.
 */
package com.fenvabex.ads.manager;

/**
 * Interstitial rules. Show interval, close button delay and countdown in seconds; scale in percent;
 * priority "A|B" of element names; the promote interstitial shows at every promoteAdShowTime-th
 * request.
 */
public class InterstitialRulesBean {
    private int interCloseButtonScale;
    private int interCloseButtonShowDelay;
    private int interCountdown;
    /**
     * Read once by InterstitialMultipleAd at its construction: 15 gives a 15000 ms cooldown after
     * a close. 0 turns the cooldown off, since no elapsed time is below zero.
     */
    private int interShowInterval;
    private int promoteAdShowTime;
    /**
     * Read on every showInterstitial, so a change applies to the next show; "A|B" tries A first.
     */
    private String interPriority;
    private int interVacancyValue;
    private int nativeInterProbabilityValue;
    private int sdkInterProbabilityValue;

    public void setInterCloseButtonScale(int interCloseButtonScale) {
        this.interCloseButtonScale = interCloseButtonScale;
    }

    public int getInterCloseButtonScale() {
        return interCloseButtonScale;
    }

    public void setInterCloseButtonShowDelay(int interCloseButtonShowDelay) {
        this.interCloseButtonShowDelay = interCloseButtonShowDelay;
    }

    public int getInterCloseButtonShowDelay() {
        return interCloseButtonShowDelay;
    }

    public void setInterCountdown(int interCountdown) {
        this.interCountdown = interCountdown;
    }

    public int getInterCountdown() {
        return interCountdown;
    }

    public void setInterShowInterval(int interShowInterval) {
        this.interShowInterval = interShowInterval;
    }

    public int getInterShowInterval() {
        return interShowInterval;
    }

    public void setPromoteAdShowTime(int promoteAdShowTime) {
        this.promoteAdShowTime = promoteAdShowTime;
    }

    public int getPromoteAdShowTime() {
        return promoteAdShowTime;
    }

    public void setInterPriority(String interPriority) {
        this.interPriority = interPriority;
    }

    public String getInterPriority() {
        return interPriority;
    }

    public void setInterVacancyValue(int interVacancyValue) {
        this.interVacancyValue = interVacancyValue;
    }

    public void setNativeInterProbabilityValue(int nativeInterProbabilityValue) {
        this.nativeInterProbabilityValue = nativeInterProbabilityValue;
    }

    public void setSdkInterProbabilityValue(int sdkInterProbabilityValue) {
        this.sdkInterProbabilityValue = sdkInterProbabilityValue;
    }
}
