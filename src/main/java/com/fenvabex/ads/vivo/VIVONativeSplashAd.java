/*
 * Loads one vivo native ad at construction, shows it in a NativeSplashAd layout on the given
 * container and reports the outcome to the listener. A non-empty result is copied into a
 * NativeAdData and shown at once. The layout's close, an empty result, or a handler timeout with
 * no ad reports onDismiss, and a load error reports onFailed.
 */
package com.fenvabex.ads.vivo;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.fenvabex.ads.IGameSplashAd;
import com.fenvabex.ovlayout.NativeAdData;
import com.fenvabex.ovlayout.NativeSplashAd;
import com.fenvabex.ovlayout.OnAdLisenter;
import com.fenvabex.utils.LogUtils;
import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.nativead.NativeAdParams;
import com.vivo.mobilead.nativead.VivoNativeAd;
import com.vivo.mobilead.unified.base.view.VivoNativeAdContainer;

import java.util.List;

public class VIVONativeSplashAd implements IGameSplashAd, OnAdLisenter, NativeAdListener {
    private NativeSplashAd splashAd;
    private VivoNativeAd mSplashRequest;
    private VivoNativeAdContainer mAdContainer;
    /**
     * Minimum skip time and base of the no-ad timeout, which fires 3000 + 1000 = 4000 ms after
     * construction.
     */
    private static final long MIN_SKIP_TIME = 3000;
    private NativeResponse mAdData = null;
    private OnSplashLisenter mLisenter;
    private final Handler mTimeOutHandler = new Handler();

    public VIVONativeSplashAd(Activity activity, VivoNativeAdContainer container, long skipTime, String id, OnSplashLisenter lisenter) {
        mLisenter = lisenter;
        // An invalid id reports onFailed during construction and leaves splashAd and the timeout
        // unset.
        if (!Validator.idIsValid(id)) {
            mLisenter.onFailed();
            return;
        }
        // A shorter skip time is raised to the minimum: 1500 becomes 3000, while 5000 is kept.
        if (skipTime < MIN_SKIP_TIME) {
            LogUtils.W("skipTime =" + MIN_SKIP_TIME);
            skipTime = MIN_SKIP_TIME;
        }
        mAdContainer = container;
        NativeAdParams.Builder builder = new NativeAdParams.Builder(id);

        LogUtils.D("OPPONatFullScreenAd create.");
        mSplashRequest = new VivoNativeAd(activity, builder.build(), this);
        mSplashRequest.loadAd();
        splashAd = new NativeSplashAd(activity, mAdContainer, skipTime, this);
        checkTimeOut();
    }

    private void checkTimeOut() {
        mTimeOutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // mAdData is set only by a non-empty load, so the timeout does nothing after
                // success; onNoAD and an empty result remove it first.
                if (mAdData == null) {
                    LogUtils.D("mAdData is null");
                    onAdClose();
                }
            }
        }, MIN_SKIP_TIME + 1000);
    }

    @Override
    public void showSplash() {
        // Called from onADLoaded after mAdData is set; an earlier call reports onFailed.
        if (mAdData != null) {
            LogUtils.D("show splash.");
            splashAd.show();
        } else {
            mLisenter.onFailed();
        }
    }

    @Override
    public void destroySplash() {

    }

    @Override
    public void onAdClose() {
        // The layout's close, the timeout and an empty result all end here as onDismiss.
        mLisenter.onDismiss();
    }

    @Override
    public void onAdClick(View view) {

    }


    @Override
    public void onAdShow(View view) {
        // 将返回的nativeResponse绑定到contanierView上
        mAdData.registerView(mAdContainer, null, null);
    }

    @Override
    public void onClick(NativeResponse nativeResponse) {

    }

    @Override
    public void onADLoaded(List<NativeResponse> list) {
        LogUtils.D("ad loaded. ");
        if (list != null && list.size() > 0) {
            mAdData = list.get(0);
            NativeAdData data = new NativeAdData();
            data.setAdTitle(mAdData.getTitle());
            data.setAdDes(mAdData.getDesc());
            data.setAdIcon(mAdData.getIconUrl());

            if (mAdData.getAdType() == 1) {
                data.setDataType(2);
            }
            if (mAdData.getImgUrl() != null && !mAdData.getImgUrl().isEmpty()) {
                data.setAdImage(mAdData.getImgUrl().get(0));
            }
            splashAd.data(data);
            // The splash is shown as soon as data arrives, without waiting for a caller's
            // showSplash.
            showSplash();
        } else {
            // An empty result dismisses the splash instead of reporting a failure, and the timeout
            // is not needed any more.
            mTimeOutHandler.removeCallbacksAndMessages(null);
            onAdClose();
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        LogUtils.E("ad failed. " + adError.getErrorCode() + "|" + adError.getErrorMsg());
        // Removing the timeout keeps it from sending onDismiss after onFailed.
        mTimeOutHandler.removeCallbacksAndMessages(null);
        mLisenter.onFailed();
    }
}
