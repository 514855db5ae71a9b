/*
 * Requests a vivo splash ad as soon as it is built and turns the SDK callbacks into onDismiss or
 * onFailed on the given listener. After a click, the dismissal is held back until
 * onResumeAfterClick is called.
 */
package com.fenvabex.ads.vivo;

import android.app.Activity;

import com.fenvabex.ads.IGameSplashAd;
import com.fenvabex.utils.LogUtils;
import com.fenvabex.utils.MetaDataUtils;
import com.vivo.ad.model.AdError;
import com.vivo.ad.splash.SplashAdListener;
import com.vivo.mobilead.splash.SplashAdParams;
import com.vivo.mobilead.splash.VivoSplashAd;

public class VIVOGenSplashAd implements IGameSplashAd, SplashAdListener {
    private static final int FETCH_TIMEOUT = 3000;
    private VivoSplashAd vivoSplashAd;
    private OnSplashLisenter mLisenter;
    private boolean isClick = false;

    public VIVOGenSplashAd(Activity activity, String id, OnSplashLisenter lisenter) {
        mLisenter = lisenter;
        // The listener is stored first because this branch calls it during construction;
        // vivoSplashAd stays null, so a later showSplash reports onFailed again.
        if (!Validator.idIsValid(id)) {
            LogUtils.W("is is empty.");
            mLisenter.onFailed();
        } else {
            SplashAdParams.Builder builder = new SplashAdParams.Builder(id);
            // 拉取超时时间
            builder.setFetchTimeout(FETCH_TIMEOUT)
                    .setAppTitle("示例游戏")
                    .setAppDesc("带你畅游童话世界");
            // landscape games use splash orientation 2, all others 1
            switch (MetaDataUtils.getStringValue("game_orientation")) {
                case "landscape":
                case "sensorLandscape":
                    builder.setSplashOrientation(2);
                    break;
                default:
                    builder.setSplashOrientation(1);
                    break;
            }
            vivoSplashAd = new VivoSplashAd(activity, this, builder.build());
            // Loading starts here, so callers need not call showSplash; each further call starts
            // another load.
            showSplash();
        }
    }

    @Override
    public void showSplash() {
        if (vivoSplashAd != null) {
            vivoSplashAd.loadAd();
        } else {
            mLisenter.onFailed();
        }
    }

    @Override
    public void destroySplash() {
    }

    @Override
    public void onADPresent() {

    }

    @Override
    public void onADClicked() {
        isClick = true;
    }

    @Override
    public void onADDismissed() {
        // Once set, isClick is never cleared, so every later dismissal is left to
        // onResumeAfterClick.
        if (!isClick) {
            mLisenter.onDismiss();
        }
    }

    public void onResumeAfterClick() {
        // Does nothing unless a click was seen; after one, it reports onDismiss on each call.
        if (isClick) {
            mLisenter.onDismiss();
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        mLisenter.onFailed();
        LogUtils.D("sdk splash:" + adError.toString());
    }
}
