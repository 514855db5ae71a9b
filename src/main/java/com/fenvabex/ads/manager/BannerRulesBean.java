/*
 * A plain holder of banner settings, filled through setters, with no checks and no defaults beyond
 * Java's zero, false and null.
 */
package com.fenvabex.ads.manager;

/**
 * Banner rules. Intervals: show interval in seconds, refresh interval in milliseconds; scale in
 * percent; priority "A|B" of element names.
 */
public class BannerRulesBean {
    private boolean enableBannerClose;
    /**
     * Feeds BannerMultipleAd's CDCalculator once, at its construction: 30 here means 30000 ms with
     * no banner after a close.
     */
    private int bannerShowInterval;
    private int bannerCloseButtonScale;
    /**
     * Unlike the show interval, this is in milliseconds: 30000 here is 30 seconds.
     */
    private int bannerRefreshInterval;
    /**
     * Split on the bar at every show, so a change takes effect on the next showBanner.
     */
    private String bannerPriority;
    private boolean enableBannerClickRefresh;

    public void setEnableBannerClose(boolean enableBannerClose) {
        this.enableBannerClose = enableBannerClose;
    }

    public void setBannerShowInterval(int bannerShowInterval) {
        this.bannerShowInterval = bannerShowInterval;
    }

    public int getBannerShowInterval() {
        return bannerShowInterval;
    }

    public void setBannerCloseButtonScale(int bannerCloseButtonScale) {
        this.bannerCloseButtonScale = bannerCloseButtonScale;
    }

    public int getBannerCloseButtonScale() {
        return bannerCloseButtonScale;
    }

    public void setBannerRefreshInterval(int bannerRefreshInterval) {
        this.bannerRefreshInterval = bannerRefreshInterval;
    }

    public int getBannerRefreshInterval() {
        return bannerRefreshInterval;
    }

    public void setBannerPriority(String bannerPriority) {
        this.bannerPriority = bannerPriority;
    }

    public String getBannerPriority() {
        return bannerPriority;
    }

    public void setEnableBannerClickRefresh(boolean enableBannerClickRefresh) {
        this.enableBannerClickRefresh = enableBannerClickRefresh;
    }
}
