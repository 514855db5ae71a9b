/*
 * A plain holder of splash settings; the priority string is stored as given, with no check that it
 * is one of the two names.
 */
package com.fenvabex.ads.manager;

/**
 * Splash rules: priority "SDK" or "NATIVE", countdown in seconds.
 */
public class SplashRulesBean {
    private String splashPriority;
    private int splashCountdown;

    public void setSplashPriority(String splashPriority) {
        this.splashPriority = splashPriority;
    }

    public String getSplashPriority() {
        return splashPriority;
    }

    public void setSplashCountdown(int splashCountdown) {
        this.splashCountdown = splashCountdown;
    }

    public int getSplashCountdown() {
        return splashCountdown;
    }
}
