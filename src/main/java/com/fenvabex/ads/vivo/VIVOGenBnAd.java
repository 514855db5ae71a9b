/*
 * Shows a vivo SDK banner inside a FrameLayout that is added to the SDK view frame when the object
 * is built. Every load builds a new UnifiedVivoBannerAd from the same AdParams.Builder. onAdReady
 * swaps the banner view into the container, marks it ready and cancels any retry, while onAdFailed
 * starts one. The container stays hidden until showBanner aligns and reveals it, except after a
 * click, when new banners appear at once. A click or a close starts a new load, and a close also
 * refreshes the cooldown through the CDCalculator supplied by setCDCalculator.
 */
package com.fenvabex.ads.vivo;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.fenvabex.ads.AbstractRetryableAd;
import com.fenvabex.ads.CDCalculator;
import com.fenvabex.ads.IGameBanner;
import com.fenvabex.ads.manager.AdManager;
import com.fenvabex.utils.AdsEventRecord;
import com.fenvabex.utils.AdsUtils;
import com.fenvabex.utils.LogUtils;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAd;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAdListener;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

import wj.utils.WJUtils;

public class VIVOGenBnAd extends AbstractRetryableAd implements IGameBanner, UnifiedVivoBannerAdListener {
    private static final long REFRESH_TIME = 45 * 1000;
    private UnifiedVivoBannerAd mBanner;
    private boolean isAdReady = false;
    /**
     * Set on the first click and never cleared here, so every later onAdReady shows the container
     * straight away.
     */
    private boolean isClick = false;
    private FrameLayout mAdContainer;
    private CDCalculator mCdCalculator;
    private AdParams.Builder builder;
    private Activity mActivity;

    public VIVOGenBnAd(Activity activity) {
        initAd(activity, VIVOIds.SDK_BANNER);
    }
    public VIVOGenBnAd(Activity activity, String bannerId) {
        initAd(activity, bannerId);
    }
    private void initAd(Activity activity, String bannerId) {
        // With an invalid id, builder and mAdContainer stay null. load then only logs, and the
        // show and hide calls skip the container.
        if (!Validator.idIsValid(bannerId)) {
            LogUtils.D("sdk banner id is empty.");
            return;
        }
        mActivity = activity;
        mAdContainer = new FrameLayout(activity);
        AdsUtils.getSDKViewFrame().addView(mAdContainer);
        builder = new AdParams.Builder(bannerId);
        // BannerRules
        int refreshInterval = AdManager.get().getBannerRules().getBannerRefreshInterval() / 1000;
        // The rule value, in milliseconds, is divided by 1000. Anything under 10 s becomes 45 s.
        if (refreshInterval < 10) refreshInterval = 45;
        builder.setRefreshIntervalSeconds(refreshInterval);
        load();
    }

    private void load() {
        if (builder == null) {
            LogUtils.I("sdk banner id is empty");
            return;
        }

        isAdReady = false;
        LogUtils.D("load.");
        // build() runs on each load, so every banner instance gets its parameters from the same
        // builder.
        mBanner = new UnifiedVivoBannerAd(mActivity, builder.build(), this);
        mBanner.loadAd();
    }

    @Override
    protected void onExecute() {
        LogUtils.D("reload.");
        load();
    }

    @Override
    public void showBanner(String pAlignment) {
        // When the ad is not ready the call does nothing and logs nothing. The warning below fires
        // only when the ad is ready but the container is missing.
        if(isAdReady){
            if (mAdContainer != null) {
                AdsUtils.changeBannerTopOrBottomAlign(pAlignment, mAdContainer);
                mAdContainer.setVisibility(View.VISIBLE);
            }else {
                LogUtils.W("ad not ready.");
            }
        }
    }

    @Override
    public void hideBanner() {
        if (mAdContainer != null)
            mAdContainer.setVisibility(View.GONE);
    }

    @Override
    public boolean isBannerShown() {
        if(isAdReady){
            // isShown also needs the container attached and all its ancestors visible, not just
            // its own visibility set to VISIBLE.
            if (mAdContainer != null && mAdContainer.isShown()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setCDCalculator(CDCalculator cdCalculator) {
        mCdCalculator = cdCalculator;
    }

    @Override
    public void destroyBanner() {

    }

    @Override
    public boolean isBannerReady() {
        return isAdReady;
    }

    @Override
    public String getBannerSize() {
        // The width is reported as a fixed 100 and the height as the container's laid-out height,
        // for example "{100,150}". The height is 0 before layout.
        return "{100," + mAdContainer.getHeight() + "}";
    }

    @Override
    public void onAdShow() {
        LogUtils.D("onAdShow.");
    }

    @Override
    public void onAdFailed(VivoAdError vivoAdError) {
        LogUtils.W("onAdFailed:" + vivoAdError.toString());
        startRetry();
    }

    @Override
    public void onAdReady(View adView) {
        isAdReady = true;
        LogUtils.D("onAdReady.");
        cancelRetry();
        // Clearing first keeps just the newest banner view in the container when a reload
        // finishes.
        mAdContainer.removeAllViews();
        mAdContainer.addView(adView);
        if (isClick) {
            mAdContainer.setVisibility(View.VISIBLE);
        }else {
            mAdContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAdClick() {
        LogUtils.D("onAdClick.");
        isClick = true;
        WJUtils.sendMessageToCppOnlyUnity(122,"1");
        load();
    }

    @Override
    public void onAdClose() {
        LogUtils.D("onAdClosed.");
        //广告关闭时刷新CD
        mCdCalculator.refreshOnPlayFinish();
        // After the close is recorded as the last banner exposure, the container is hidden and a
        // fresh banner is requested.
        AdsEventRecord.get().recordAdLastExposureTime("banner");
        hideBanner();
        load();
    }
}
