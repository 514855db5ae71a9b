/*
 * Wraps one vivo unified interstitial so it can act as either an interstitial or a rewarded ad,
 * and setRewarded chooses which messages and bookkeeping the callbacks use. Every load builds a
 * fresh UnifiedVivoInterstitialAd from the one builder made in the constructor, either through
 * doCacheCheck or through the retry task's onExecute. onAdReady sets isReady and stops retries,
 * onAdFailed starts a retry, and closes and clicks request the next ad.
 */
package com.fenvabex.ads.vivo;

import android.app.Activity;

import com.fenvabex.ads.AbstractRetryableAd;
import com.fenvabex.ads.CDCalculator;
import com.fenvabex.ads.IGameInterstitial;
import com.fenvabex.ads.IGameRewardedAd;
import com.fenvabex.utils.AdsEventRecord;
import com.fenvabex.utils.LogUtils;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;

import wj.utils.WJUtils;

public class VIVOGenInterAd extends AbstractRetryableAd
        implements IGameInterstitial, IGameRewardedAd, UnifiedVivoInterstitialAdListener {
    private UnifiedVivoInterstitialAd mInter;
    private boolean isReady = false;
    private Activity mActivity;
    private AdParams.Builder builder;
    private boolean isRewarded = false;
    private CDCalculator mCdCalculator;

    /**
     * After an invalid id, builder stays null, so every load is skipped and both ready queries
     * stay false.
     */
    public VIVOGenInterAd(Activity activity, String id) {
        if (!Validator.idIsValid(id)) {
            LogUtils.W("id is empty.");
            return;
        }
        this.mActivity = activity;
        builder = new AdParams.Builder(id);
        doCacheCheck();
    }

    public void setRewarded(boolean enable) {
        isRewarded = enable;
    }

    private void retryLoad() {
        if (builder != null) {
            isReady = false;
            mInter =
                    new UnifiedVivoInterstitialAd(
                            mActivity, this, builder.build());
            mInter.loadAd();
        }
    }

    @Override
    protected void onExecute() {
        LogUtils.D("reload.");
        retryLoad();
    }

    @Override
    public void doCacheCheck() {
        // While a retry is pending and under its limit, loading is left to that task and this call
        // does nothing.
        if (isRetryTaskRunning() && !isReachMaxRetryTime()) {
            return;
        }
        if (builder != null) {
            // A pending retry is cancelled before the fresh request so the two loads do not
            // overlap. The ad shown or failed before is spent, so nothing is ready until the new
            // one is.
            cancelRetry();
            isReady = false;
            mInter =
                    new UnifiedVivoInterstitialAd(
                            mActivity, this, builder.build());
            mInter.loadAd();
        }
    }

    @Override
    public void showInterstitial() {
        // isReady is cleared at each load and set only in onAdReady, so a show before that
        // callback falls through to a new load.
        if (mInter != null && isReady) {
            mInter.showAd();
            // interstitial started
            WJUtils.sendMessageToCppOnlyUnity(119, "2");
        } else {
            doCacheCheck();
        }
    }

    @Override
    public void setCDCalculator(CDCalculator cdCalculator) {
        mCdCalculator = cdCalculator;
    }

    @Override
    public boolean isInterstitialReady() {
        return isReady;
    }

    @Override
    public void destroyInterstitial() {}

    @Override
    public void showRewardedAd() {
        // Shares mInter and isReady with showInterstitial, so one loaded ad serves whichever show
        // is called.
        if (mInter != null && isReady) {
            mInter.showAd();
            // rewarded ad started
            WJUtils.sendMessageToCpp(54, "3");
        } else {
            doCacheCheck();
        }
    }

    @Override
    public boolean isRewardedAdReady() {
        return isReady;
    }

    @Override
    public void destroyRewardedAd() {}

    @Override
    public void onAdReady() {
        // Cancelling stops a retry left from an earlier onAdFailed from replacing this ready ad.
        isReady = true;
        cancelRetry();
    }

    @Override
    public void onAdShow() {
        if (!isRewarded) {
            AdsEventRecord.get().recordAdLastExposureTime("interstitial");
        }
    }

    @Override
    public void onAdClick() {
        // interstitial clicked
        WJUtils.sendMessageToCppOnlyUnity(122, "2");
        // The new load clears isReady at once, so readiness refers to the next ad, not the one
        // clicked.
        doCacheCheck();
    }

    @Override
    public void onAdFailed(VivoAdError adError) {
        LogUtils.W("sdk inter onAdFailed:" + adError.toString());
        // The retry calls onExecute later, which loads again.
        startRetry();
    }

    @Override
    public void onAdClose() {
        LogUtils.D("sdk inter onAdClose");
        if (isRewarded) {
            // rewarded ad completed, then closed
            WJUtils.sendMessageToCpp(53, "3");
            WJUtils.sendMessageToCpp(55, "3");
        } else {
            // Without setCDCalculator the cooldown is simply not refreshed.
            if (mCdCalculator != null) {
                mCdCalculator.refreshOnPlayFinish();
            }
            AdsEventRecord.get().recordAdLastExposureTime("interstitial");
            // interstitial finished
            WJUtils.sendMessageToCppOnlyUnity(120, "2");
        }
        // Both kinds of close request the replacement ad here.
        doCacheCheck();
    }
}
