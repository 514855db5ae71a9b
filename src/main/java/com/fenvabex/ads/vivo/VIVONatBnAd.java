/*
 * Shows a vivo native ad as a banner in a NativeBannerAd layout attached to the SDK view frame.
 * The constructor builds the layout and schedules a repeating task that calls load, which clears
 * isAdReady and requests a fresh VivoNativeAd. onADLoaded copies the first response into
 * mBannerData, pushes it to the layout and sets isAdReady again. Clicks and closes from the layout
 * also call load, and showBanner does nothing until an ad has loaded.
 */
package com.fenvabex.ads.vivo;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.fenvabex.ads.AbstractRetryableAd;
import com.fenvabex.ads.CDCalculator;
import com.fenvabex.ads.IGameBanner;
import com.fenvabex.ads.manager.AdManager;
import com.fenvabex.libraryvivounit.R;
import com.fenvabex.ovlayout.NativeBannerAd;
import com.fenvabex.ovlayout.NativeInterstitialData;
import com.fenvabex.ovlayout.OnAdLisenter;
import com.fenvabex.utils.AdsEventRecord;
import com.fenvabex.utils.AdsUtils;
import com.fenvabex.utils.ConvertUtils;
import com.fenvabex.utils.LogUtils;
import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.nativead.NativeAdParams;
import com.vivo.mobilead.nativead.VivoNativeAd;
import com.vivo.mobilead.unified.base.view.VivoNativeAdContainer;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import wj.utils.WJUtils;

/**
 * This is a native banner drawn in its own layout. A java.util.Timer requests a new ad at once and
 * then every banner refresh interval, in milliseconds; each request runs on the main thread.
 */
public class VIVONatBnAd extends AbstractRetryableAd implements IGameBanner, NativeAdListener, OnAdLisenter {
    private VivoNativeAd mNativeAdRequest;
    private NativeBannerAd mBannerAd;
    private NativeInterstitialData mBannerData;
    private NativeResponse mAdData;
    private VivoNativeAdContainer mAdContainer;
    private boolean isAdReady = false;
    private final Timer timer = new Timer();
    private TimerTask requestTask;
    private boolean isClick = false;
    private CDCalculator mCdCalculator;
    private Activity mActivity;
    private NativeAdParams.Builder builder;

    public VIVONatBnAd(final Activity activity, String id) {
        // An invalid id returns before any field is set, so no timer is scheduled, builder and
        // mBannerAd stay null and isAdReady stays false.
        if (!Validator.idIsValid(id)) {
            LogUtils.W("id is empty.");
            return;
        }
        mActivity = activity;
        builder = new NativeAdParams.Builder(id);
        mAdContainer = new VivoNativeAdContainer(activity);
        FrameLayout frameLayout = new FrameLayout(activity);
        mBannerAd = new NativeBannerAd(activity, frameLayout, mAdContainer, this);
        // The close button is 20 dp times a percentage rule, converted to pixels: a scale of 150
        // gives 20 * 150 / 100 = 30 dp.
        mBannerAd.closeButtonSize(ConvertUtils.dip2px(20 * (AdManager.get().getBannerRules().getBannerCloseButtonScale()) / 100), true);
        mBannerData = new NativeInterstitialData();

        requestTask = new TimerTask() {
            @Override
            public void run() {
                mActivity.runOnUiThread(() -> load());
            }
        };
        // Delay 0 makes the first request immediate; the period is read once here, so later rule
        // changes do not affect this banner.
        timer.schedule(requestTask, 0, AdManager.get().getBannerRules().getBannerRefreshInterval());
        AdsUtils.getSDKViewFrame().addView(frameLayout);
    }

    private void load() {
        if (builder != null) {
            LogUtils.D("load.");
            // isAdReady stays false while the request is out, so showBanner is ignored until
            // onADLoaded, even if an older banner is on screen.
            isAdReady = false;
            mNativeAdRequest = new VivoNativeAd(mActivity, builder.build(), this);
            mNativeAdRequest.loadAd();
        }
    }

    @Override
    protected void onExecute() {
        LogUtils.D("reload.");
        load();
    }

    @Override
    public void hideBanner() {
        if (mBannerAd != null) {
            mBannerAd.hide();
        }
    }

    @Override
    public void destroyBanner() {
        // Only the timer stops; the layout stays attached, and a cancelled Timer cannot be
        // scheduled again.
        timer.cancel();
    }

    @Override
    public boolean isBannerShown() {
        return isAdReady && mBannerAd.isShown();
    }

    @Override
    public boolean isBannerReady() {
        return isAdReady;
    }

    @Override
    public void showBanner(String alignment) {
        if (isAdReady) {
            if (mBannerAd != null) {
                String[] position_align = alignment.split(",");
                // Only the third comma field matters: "0,1,-1" sets the close flag, while "0,1" or
                // "0,1,0" do not.
                boolean closeFlag = position_align.length >= 3 && "-1".equals(position_align[2]);
                mBannerAd.show(closeFlag);
            } else {
                LogUtils.W("ad not ready.");
            }
        }
    }

    @Override
    public String getBannerSize() {
        // Width is reported as a fixed 100, so a layout height of 60 gives "{100,60}".
        return "{100," + mBannerAd.getHeight() + "}";
    }

    @Override
    public void setCDCalculator(CDCalculator cdCalculator) {
        mCdCalculator = cdCalculator;
    }

    @Override
    public void onNoAD(AdError adErrorData) {
        // A failed load only logs; isAdReady stays false and the next timer tick requests again.
        LogUtils.W("onNoAD:" + adErrorData.toString());
    }

    @Override
    public void onADLoaded(List<NativeResponse> list) {
        if (list != null && !list.isEmpty()) {
            mAdData = list.get(0);
            mBannerData.setAdTitle(mAdData.getTitle());
            mBannerData.setAdDes(mAdData.getDesc());
            mBannerData.setAdIcon(mAdData.getIconUrl());
            int status = mAdData.getAPPStatus();
            String text;
            // Status 0 and 1 get their own button text; 2, 3 and any other value share the detail
            // text.
            switch (status) {
                case 0:
                    text = mActivity.getResources().getString(R.string.click_download);
                    break;
                case 1:
                    text = mActivity.getResources().getString(R.string.click_open);
                    break;
                case 2:
                case 3:
                default:
                    text = mActivity.getResources().getString(R.string.click_detail);
                    break;
            }
            mBannerData.setBtnText(text);
            // mBannerData is one object refilled on each load, so the data type and image keep
            // earlier values when this response sets none.
            if (mAdData.getAdType() == 1) {
                mBannerData.setDataType(2);
            }
            if (mAdData.getImgUrl() != null
                    && !mAdData.getImgUrl().isEmpty()) {
                mBannerData.setAdImage(mAdData.getImgUrl().get(0));
            }
            mBannerAd.data(mBannerData);
            // After a click the layout gets the new data even if hidden, and the flag is cleared
            // so only that one load takes this branch.
            if (isClick) {
                LogUtils.D("refresh data.");
                mBannerAd.refreshData();
                isClick = false;
            } else if (mBannerAd.isShown()) {
                // isAdReady was cleared by the load, so the banner on screen is checked directly.
                mBannerAd.refreshData();
            }
            isAdReady = true;
            cancelRetry();
        } else {
            // An empty list requests again at once instead of waiting for the next tick.
            load();
        }
    }


    @Override
    public void onClick(NativeResponse nativeResponse) {
        LogUtils.D("on ad click.");
        isClick = true;
        // banner clicked
        WJUtils.sendMessageToCppOnlyUnity(122, "1");
        load();
    }

    @Override
    public void onAdClick(View view) {

    }

    @Override
    public void onAdShow(View view) {
        LogUtils.D("native banner show.");
        // 将返回的nativeResponse绑定到contanierView上
        mAdData.registerView(mAdContainer, null, null);
    }

    @Override
    public void onAdClose() {
        // Refreshes the cooldown, records the banner exposure, hides the layout and loads the next
        // ad.
        mCdCalculator.refreshOnPlayFinish();
        AdsEventRecord.get().recordAdLastExposureTime("banner");
        hideBanner();
        load();
    }
}
