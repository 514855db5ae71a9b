/*
 * Loads a single vivo native ad and turns its first response into a NativeAdData that a
 * NativeFeedListAd draws inside a VivoNativeAdContainer in the SDK view frame. A failed load or an
 * unusable response calls startRetry, and a usable one calls cancelRetry. The pair mAdData and
 * isAdReady gates showing: both are reset or cleared when a load starts or fails, and both are set
 * only when a response is accepted. A click or a close starts a new load at once, and after a
 * click showClickAfter pushes the fresh data into the view once that load is ready.
 */
package com.fenvabex.ads.vivo;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.fenvabex.ads.AbstractRetryableAd;
import com.fenvabex.ads.IGameFeedListAd;
import com.fenvabex.ovlayout.NativeAdData;
import com.fenvabex.ovlayout.NativeFeedListAd;
import com.fenvabex.ovlayout.OnAdLisenter;
import com.fenvabex.utils.AdsUtils;
import com.fenvabex.utils.LogUtils;
import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.nativead.NativeAdParams;
import com.vivo.mobilead.nativead.VivoNativeAd;
import com.vivo.mobilead.unified.base.view.VivoNativeAdContainer;

import java.util.List;

import wj.utils.WJUtils;

public class VIVOFeedListAd extends AbstractRetryableAd implements IGameFeedListAd, NativeAdListener, OnAdLisenter {
    private NativeFeedListAd mFeedListAd;
    private Activity mActivity;
    private NativeAdParams adParams;
    private VivoNativeAd mNativeAdRequest;
    private VivoNativeAdContainer adContainer;
    private NativeResponse mAdData;
    /**
     * Set only by onAdClick and cleared only in showClickAfter after a successful refresh, so an
     * unready refresh keeps the request pending.
     */
    private boolean isClick = false;
    private boolean isAdReady = false;

    public VIVOFeedListAd(Activity activity, String adId) {
        // With an invalid id, no field is assigned, so adParams stays null, load does nothing and
        // showFeedListAd never passes its data check.
        if (!Validator.idIsValid(adId)) {
            LogUtils.W("id is empty.");
            return;
        }
        mActivity = activity;
        adParams = new NativeAdParams.Builder(adId).build();
        RelativeLayout rootLayout = AdsUtils.getSDKViewFrame();
        adContainer = new VivoNativeAdContainer(mActivity);
        // This object is also passed as the view's listener, so its onAdShow, onAdClick and
        // onAdClose calls come back here.
        mFeedListAd = new NativeFeedListAd(activity, rootLayout, adContainer, this);
        load();
    }

    private void load() {
        if (adParams != null) {
            isAdReady = false;
            // Every load builds a new VivoNativeAd that replaces the previous request, and
            // isAdReady stays false until onADLoaded accepts a response.
            mNativeAdRequest = new VivoNativeAd(mActivity, adParams, this);
            mNativeAdRequest.loadAd();
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        LogUtils.W("onAdError:" + adError.toString());
        // Clearing the data means showFeedListAd cannot display a stale response while the retry
        // runs.
        mAdData = null;
        startRetry();
    }

    @Override
    protected void onExecute() {
        LogUtils.D("reload.");
        load();
    }

    @Override
    public void showFeedListAd(String alignment) {
        // Both checks are needed: after a click or close, mAdData still holds the old response
        // while isAdReady is false during the reload.
        if (mAdData != null && isAdReady) {
            mFeedListAd.show(alignment);
        }
    }

    @Override
    public void hideFeedListAd() {
        if (mFeedListAd != null) {
            mFeedListAd.dismiss();
        }
    }

    @Override
    public void destroyFeedListAd() {

    }

    @Override
    public void onAdClose() {
        // The next ad is requested straight after the close is reported, so it can be ready for
        // the next show call.
        WJUtils.sendMessageToCpp(142, "");
        load();
    }

    @Override
    public void onClick(NativeResponse nativeResponse) {

    }

    @Override
    public void onAdClick(View view) {
        // The flag lets showClickAfter refresh the view when the activity resumes, by which time
        // the reload started here may have finished.
        isClick = true;
        load();
        WJUtils.sendMessageToCpp(122, "6");
    }

    @Override
    public void onAdShow(View view) {
        // The container is bound to the current response each time the view reports that it is
        // shown.
        mAdData.registerView(adContainer, null, null);
        WJUtils.sendMessageToCpp(141, "");
    }

    @Override
    public void onADLoaded(List<NativeResponse> adDataList) {
        if (null != adDataList && !adDataList.isEmpty()) {
            mAdData =  adDataList.get(0);
            // Only the first response is used. One without a first image URL is dropped and
            // retried.
            if (mAdData.getImgUrl() == null || mAdData.getImgUrl().isEmpty()
                    || TextUtils.isEmpty(mAdData.getImgUrl().get(0))) {
                LogUtils.W("=== feed list data exception. ===");
                mAdData = null;
                startRetry();
            }else {
                // Title, description, icon URL and the first image URL are copied into the
                // view-side data object before the view is given it.
                NativeAdData data = new NativeAdData();
                data.setAdTitle(mAdData.getTitle());
                data.setAdDes(mAdData.getDesc());
                data.setAdIcon(mAdData.getIconUrl());
                data.setAdImage(mAdData.getImgUrl().get(0));
                mFeedListAd.data(data);
                // Becoming ready here also stops any pending retry.
                isAdReady = true;
                cancelRetry();
            }
        } else {
            LogUtils.W("feed list ad data is null.");
            startRetry();
        }
    }


    public void showClickAfter() {

        // Example: a click sets isClick and starts a reload. On resume, if the reload is not done
        // yet, the method logs and keeps isClick. On a later call after onADLoaded, it refreshes
        // the view and clears the flag.
        if (!isClick) return;
        if (!isAdReady) {
            LogUtils.D("refresh failed ad not ready");
            return;
        }
        mFeedListAd.refreshData();
        isClick = false;
    }
}
