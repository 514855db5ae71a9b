/*
 * Adds the interstitial's close-button timing to the ad data: seconds to wait before the countdown
 * and seconds to count down. Both default to 0, which shows the close button at once.
 */
package com.fenvabex.ovlayout;

/**
 * @description： 插屏广告数据，关闭按钮的延迟和倒计时都以秒为单位
 */
public class NativeInterstitialData extends NativeAdData {
    private int mDelayShowCount = 0;
    private int mCountDownCount = 0;

    public int getDelayShowCount() {
        return mDelayShowCount;
    }

    public void setDelayShowCount(int delayShowCount) {
        this.mDelayShowCount = delayShowCount;
    }

    public int getCountDownCount() {
        return mCountDownCount;
    }

    public void setCountDownCount(int countDownCount) {
        this.mCountDownCount = countDownCount;
    }
}
