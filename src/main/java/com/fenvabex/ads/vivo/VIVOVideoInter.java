/*
 * Loads and shows a video interstitial through the ad SDK, listening to both the ad events and the
 * media events of each UnifiedVivoInterstitialAd it creates. The constructor calls doCacheCheck
 * for the first request. onAdReady marks the ad ready and stops retrying, while onAdFailed hands
 * over to the base class's retry, whose onExecute calls retryLoad. After a close the next ad is
 * requested through doCacheCheck, and show, click and close events post codes 119, 122 and 120
 * through sendMessageToCppOnlyUnity.
 */
package com.fenvabex.ads.vivo;

import android.app.Activity;

import com.fenvabex.ads.AbstractRetryableAd;
import com.fenvabex.ads.CDCalculator;
import com.fenvabex.ads.IGameInterstitial;
import com.fenvabex.utils.AdsEventRecord;
import com.fenvabex.utils.LogUtils;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;

import wj.utils.WJUtils;

public class VIVOVideoInter extends AbstractRetryableAd implements IGameInterstitial, MediaListener, UnifiedVivoInterstitialAdListener {

    private UnifiedVivoInterstitialAd interstitialAd;
    private boolean isAdReady = false;

    private CDCalculator mCdCalculator;
    private Activity mActivity;
    private AdParams.Builder builder;

    /**
     * The activity is stored before the id check; with an invalid id builder stays null, which
     * stops every later load in both retryLoad and doCacheCheck.
     */
    public VIVOVideoInter(Activity activity, String id) {
        mActivity = activity;
        if (!Validator.idIsValid(id)){
            LogUtils.W("id is null. please check!");
            return;
        }
        builder = new AdParams.Builder(id);
        doCacheCheck();
    }

    @Override
    protected void onExecute() {
        LogUtils.D("onExecute");
        retryLoad();
    }

    /**
     * Unlike doCacheCheck, it neither checks nor cancels the retry state, so that state is left to
     * the base class and to onAdReady.
     */
    private void retryLoad() {
        if (builder == null) {
            return;
        }
        isAdReady = false;
        interstitialAd = new UnifiedVivoInterstitialAd(mActivity, this, builder.build());
        interstitialAd.setMediaListener(this);
        interstitialAd.loadVideoAd();
    }

    @Override
    public void doCacheCheck() {
        // A pending retry below the limit is left alone; once the limit is reached, a new request
        // replaces it.
        if (isRetryTaskRunning() && !isReachMaxRetryTime()) {
            return;
        }

        if (builder == null) {
            return;
        }
        isAdReady = false;
        cancelRetry();

        interstitialAd = new UnifiedVivoInterstitialAd(mActivity, this, builder.build());
        interstitialAd.setMediaListener(this);
        interstitialAd.loadVideoAd();
    }

    @Override
    public void showInterstitial() {
        // When no ad is ready but one was created, this call only starts another load and shows
        // nothing, so the caller must try again later.
        if (isAdReady) {
            interstitialAd.showVideoAd(mActivity);
        } else if (interstitialAd != null) {
            interstitialAd.loadVideoAd();
        }
    }

    @Override
    public boolean isInterstitialReady() {
        return isAdReady;
    }

    @Override
    public void setCDCalculator(CDCalculator cdCalculator) {
    }

    @Override
    public void destroyInterstitial() {
    }

    @Override
    public void onVideoStart() {

    }

    @Override
    public void onVideoPause() {

    }

    @Override
    public void onVideoPlay() {

    }

    @Override
    public void onVideoError(VivoAdError vivoAdError) {
        LogUtils.W("onVideoError:" + vivoAdError.toString());

    }

    @Override
    public void onVideoCompletion() {

    }

    @Override
    public void onAdReady() {
        // Cancelling the retry first keeps a pending retry from replacing, through retryLoad, the
        // ad that has just become ready.
        cancelRetry();
        isAdReady = true;

    }

    @Override
    public void onAdFailed(VivoAdError vivoAdError) {
        LogUtils.W("video inter onAdFailed:" + vivoAdError.toString());
        startRetry();
    }

    @Override
    public void onAdClick() {
        LogUtils.D("onAdClick");
        WJUtils.sendMessageToCppOnlyUnity(122, "2");
    }

    @Override
    public void onAdShow() {
        WJUtils.sendMessageToCppOnlyUnity(119, "2");
        LogUtils.D("onAdShow");
    }

    @Override
    public void onAdClose() {
        LogUtils.D("onAdClose");

        // The cooldown calculator is refreshed only when one is set.
        if (mCdCalculator != null) {
            mCdCalculator.refreshOnPlayFinish();
        }
        AdsEventRecord.get().recordAdLastExposureTime("interstitial");
        WJUtils.sendMessageToCppOnlyUnity(120, "2");
        // The closed ad is spent, so the next one is requested.
        doCacheCheck();
    }

}
