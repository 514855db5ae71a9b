/*
 * Presents a vivo native ad through a NativeInterstitialAd dialog that can act as an interstitial
 * or a rewarded ad, chosen by setRewarded. doCacheCheck and the retry task's onExecute request a
 * VivoNativeAd from the one builder. onADLoaded refills a reused NativeInterstitialData, hands it
 * to the dialog and marks the ad ready. The dialog's show, click and close callbacks send game
 * messages and request the next ad. Close button delay, countdown and size come from the
 * interstitial rules at construction and from the rewarded rules after setRewarded.
 */
package com.fenvabex.ads.vivo;

import android.app.Activity;
import android.view.View;

import com.fenvabex.ads.AbstractRetryableAd;
import com.fenvabex.ads.CDCalculator;
import com.fenvabex.ads.IGameInterstitial;
import com.fenvabex.ads.IGameRewardedAd;
import com.fenvabex.ads.manager.AdManager;
import com.fenvabex.ovlayout.NativeInterstitialAd;
import com.fenvabex.ovlayout.NativeInterstitialData;
import com.fenvabex.ovlayout.OnAdLisenter;
import com.fenvabex.utils.AdsEventRecord;
import com.fenvabex.utils.LogUtils;
import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.nativead.NativeAdParams;
import com.vivo.mobilead.nativead.VivoNativeAd;
import com.vivo.mobilead.unified.base.view.VivoNativeAdContainer;

import java.util.List;

import wj.utils.WJUtils;

public class VIVONatInterAd extends AbstractRetryableAd
        implements IGameInterstitial, IGameRewardedAd, NativeAdListener, OnAdLisenter {
    private NativeInterstitialAd mInterstitialAd;
    private NativeAdParams.Builder builder;
    private NativeInterstitialData mInterstitialData;
    private VivoNativeAd mNativeAdRequest;
    private Activity mActivity;
    private VivoNativeAdContainer mAdContainer;
    private boolean isAdReady = false;
    private NativeResponse mAdData;
    private boolean isRewarded = false;
    private CDCalculator mCdCalculator;
    private boolean isClick = false;

    public VIVONatInterAd(Activity activity, String id) {
        // mActivity is set before the id check; after an invalid id, builder and mInterstitialData
        // stay null, so nothing loads and setRewarded changes nothing.
        mActivity = activity;
        if (!Validator.idIsValid(id)) {
            LogUtils.W("id is null. please check!");
            return;
        }
        builder = new NativeAdParams.Builder(id);
        doCacheCheck();
        mInterstitialAd = new NativeInterstitialAd();
        mAdContainer = new VivoNativeAdContainer(activity);
        mInterstitialAd.addContainer(mAdContainer);
        mInterstitialAd.setOnAdLisenter(this);
        mInterstitialData = new NativeInterstitialData();
        mInterstitialData.setDelayShowCount(AdManager.get().getInterstitialRules().getInterCloseButtonShowDelay());
        // Size is 20 times a percentage, truncated: a scale of 75 gives (int)(20 * 75 / 100f) =
        // 15, and 33 gives (int)6.6 = 6.
        mInterstitialAd.setCloseBtnSize((int) (20 * AdManager.get().getInterstitialRules().getInterCloseButtonScale() / 100f));
        mInterstitialData.setCountDownCount(AdManager.get().getInterstitialRules().getInterCountdown());
    }

    /**
     * Any call, with true or false, applies the rewarded rules for close delay, countdown and
     * button size.
     */
    public void setRewarded(boolean enable) {
        isRewarded = enable;
        if (mInterstitialData != null) {
            mInterstitialData.setDelayShowCount(AdManager.get().getRewardedAdRules().getRewardedInterCloseButtonShowDelay());
            mInterstitialData.setCountDownCount(AdManager.get().getRewardedAdRules().getRewardedInterCountdown());
            int closeSize = (int) (20 * AdManager.get().getRewardedAdRules().getRewardedInterCloseButtonScale() / 100f);
            mInterstitialAd.setCloseBtnSize(closeSize);
        }
    }

    /**
     * Reached only from onExecute, so unlike doCacheCheck it does not cancel the retry task.
     */
    private void retryLoad() {
        if (builder != null) {
            LogUtils.D("doCacheCheck.");
            mNativeAdRequest = new VivoNativeAd(mActivity, builder.build(), this);
            mNativeAdRequest.loadAd();
        }
    }

    @Override
    protected void onExecute() {
        LogUtils.D("reload.");
        retryLoad();
    }

    @Override
    public void doCacheCheck() {
        if (isRetryTaskRunning() && !isReachMaxRetryTime()) {
            return;
        }
        // isAdReady is not cleared here, so an ad already loaded stays showable until onADLoaded
        // or onNoAD updates it.
        if (builder != null) {
            cancelRetry();
            LogUtils.D("doCacheCheck.");
            mNativeAdRequest = new VivoNativeAd(mActivity, builder.build(), this);
            mNativeAdRequest.loadAd();
        }
    }

    @Override
    public void showInterstitial() {
        // Unlike showRewardedAd, a call with no ad ready does not request one.
        if (isAdReady) {
            // interstitial started
            WJUtils.sendMessageToCppOnlyUnity(119, "2");
            mInterstitialAd.show(mActivity.getFragmentManager());
        }
    }

    @Override
    public void setCDCalculator(CDCalculator cdCalculator) {
        mCdCalculator = cdCalculator;
    }

    @Override
    public boolean isInterstitialReady() {
        return isAdReady;
    }

    @Override
    public void destroyInterstitial() {}

    @Override
    public void showRewardedAd() {
        if (isAdReady) {
            // rewarded ad started
            WJUtils.sendMessageToCppOnlyUnity(54, "3");
            mInterstitialAd.show(mActivity.getFragmentManager());
        }
        else {
            doCacheCheck();
        }
    }

    @Override
    public boolean isRewardedAdReady() {
        return isAdReady;
    }

    @Override
    public void destroyRewardedAd() {}

    @Override
    public void onNoAD(AdError adError) {
        // A failed load clears readiness, even for an earlier ad, and starts no new request here.
        isAdReady = false;
        LogUtils.W("onNoAD:" + adError.toString());
    }

    @Override
    public void onADLoaded(List<NativeResponse> list) {
        if (list != null && !list.isEmpty()) {
            mAdData = list.get(0);
            mInterstitialData.setAdTitle(mAdData.getTitle());
            mInterstitialData.setAdDes(mAdData.getDesc());
            mInterstitialData.setAdIcon(mAdData.getIconUrl());
            // The data object is refilled on each load; the type is set on both branches, but the
            // image is only replaced when the response has one.
            if (mAdData.getAdType() == 1) {
                mInterstitialData.setDataType(2);
            } else {
                mInterstitialData.setDataType(1);
            }
            if (mAdData.getImgUrl() != null && !mAdData.getImgUrl().isEmpty()) {
                mInterstitialData.setAdImage(mAdData.getImgUrl().get(0));
            }
            mInterstitialAd.data(mInterstitialData);
            // A load set off by a click refreshes the dialog already up and leaves isAdReady as it
            // was; any other load marks the ad ready.
            if (isClick) {
                LogUtils.D("refresh data.");
                mInterstitialAd.refreshData();
            } else {
                isAdReady = true;
            }
            isClick = false;
            cancelRetry();
        } else {
            // An empty list asks again through doCacheCheck, which returns at once while a retry
            // is pending.
            isAdReady = false;
            doCacheCheck();
        }
    }

    @Override
    public void onClick(NativeResponse nativeResponse) {
        // isClick is set before the reload so its onADLoaded refreshes the open dialog.
        isClick = true;
        LogUtils.D("onAdClick.");
        doCacheCheck();
        if (isRewarded) {
            // rewarded ad clicked
            WJUtils.sendMessageToCpp(122, "3");
        } else {
            // interstitial clicked
            WJUtils.sendMessageToCppOnlyUnity(122, "2");
        }
    }

    @Override
    public void onAdClick(View view) {}

    @Override
    public void onAdShow(View view) {
        // mAdData is null until the first non-empty load, and registration is skipped then.
        if (mAdData != null) {
            mAdData.registerView(mAdContainer, null, null);
        }
        // Interstitial exposure is recorded both here and on close; rewarded shows record none.
        if (!isRewarded) {
            AdsEventRecord.get().recordAdLastExposureTime("interstitial");
        }
    }

    @Override
    public void onAdClose() {
        LogUtils.D("onAdClose.");
        if (isRewarded) {
            // rewarded ad completed, then closed
            WJUtils.sendMessageToCpp(53, "3");
            WJUtils.sendMessageToCpp(55, "3");
        } else {
            // Without setCDCalculator the cooldown is not refreshed.
            if (mCdCalculator != null) {
                mCdCalculator.refreshOnPlayFinish();
            }
            AdsEventRecord.get().recordAdLastExposureTime("interstitial");
            // interstitial finished
            WJUtils.sendMessageToCppOnlyUnity(120, "2");
        }
        // Every close, rewarded or not, requests the next ad.
        doCacheCheck();
    }
}
