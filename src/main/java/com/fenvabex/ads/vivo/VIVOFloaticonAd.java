/*
 * Loads a vivo floating icon ad and shows it at a screen position derived from a "|||"-separated
 * pair of fractions. isAdReady, set in onAdReady and cleared by every load, is the only gate for
 * showAd. A failed load goes to retry, which reschedules load on a Handler with a delay that grows
 * with each consecutive failure. Hiding destroys the ad and loads a new one, and a close also
 * reloads.
 */
package com.fenvabex.ads.vivo;

import android.app.Activity;
import android.os.Handler;
import android.util.DisplayMetrics;

import com.fenvabex.utils.ActivityUtils;
import com.fenvabex.utils.LogUtils;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.icon.UnifiedVivoFloaticonAd;
import com.vivo.mobilead.unified.icon.UnifiedVivoFloaticonListener;

public class VIVOFloaticonAd implements UnifiedVivoFloaticonListener{
    private UnifiedVivoFloaticonAd floaticonAd;
    private boolean isAdReady = false;
    private int retryCount = 0;
    /**
     * Retry delays are retryCount × RETRY_TIME. retryCount runs 1 to 10 over consecutive failures,
     * so the delays are 10 s, 20 s and so on up to 100 s.
     */
    private static final int MAX_RETRY_COUNT = 10;
    /**
     * Created with the no-argument constructor, so the Handler uses the looper of the thread that
     * builds this object.
     */
    private Handler retryHandler = new Handler();
    private Runnable retryRunnable;
    private static final int RETRY_TIME = 10 * 1000;


    private Activity mActivity;
    private AdParams adParams;


    public VIVOFloaticonAd(Activity activity, String adId) {
        mActivity = activity;
        if (!Validator.idIsValid(adId)) {
            LogUtils.D("id is empty.");
            return;
        }
        adParams = new AdParams.Builder(adId).build();
        load();
    }

    public void load(){
        if(null != adParams){
            isAdReady = false;
            // Each load replaces the ad object, so showAd and destroy always act on the most
            // recently created ad.
            floaticonAd = new UnifiedVivoFloaticonAd(mActivity, adParams, this);
            floaticonAd.loadAd();
        }
    }

    public void hideFloatAd(){
        if(null != floaticonAd){
            // The ad is destroyed and a new one is requested at once, so the next show call does
            // not have to start from nothing.
            floaticonAd.destroy();
            load();
        }
    }
    public boolean showFloatAd(String pAlignment){
        if(null == floaticonAd){
            return false;
        }
        
        // Example: "0.5|||0.5" on a 1080×1920 screen gives x = 540 and y = (int)(1920 × 0.5 −
        // 1080/6) = 960 − 180 = 780. The width/6 term uses integer division.
        String[] arr = pAlignment.split("\\|\\|\\|");
        DisplayMetrics displayMetrics = ActivityUtils.getScreenMetrics();
        float widthPercent = Float.valueOf(arr[0]); // 应该是 0-1之间的值
        float heightPercent = arr.length > 1 ? Float.valueOf(arr[1]) : 0f; // 应该是 0-1之间的值
        int x = (int)(displayMetrics.widthPixels * widthPercent);
        int y = (int)(displayMetrics.heightPixels * (1.0f - heightPercent) - displayMetrics.widthPixels / 6);
        // A string with no separator still has its position computed, but it never shows the ad.
        // That case, like an unready ad, falls through to loadAd and returns false.
        if(arr.length > 1 && isAdReady){
            LogUtils.D("Float ad show ");
            floaticonAd.showAd(mActivity, x, y);
            return true;
        }
        // This reloads the existing ad object rather than calling load, so isAdReady is not reset
        // here.
        floaticonAd.loadAd();
        return false;
    }

    @Override
    public void onAdReady() {
        isAdReady = true;
        //onAdReady 方法在广告素材数据下载完成后调用，在调用下一步方法 showAd 展示广告时，应该先判断是否已经回调了 onAdReady
    }

    @Override
    public void onAdClick() {
        LogUtils.D("onAdClick");
    }

    @Override
    public void onAdShow() {
        LogUtils.D("onAdShow");

    }

    @Override
    public void onAdFailed(VivoAdError vivoAdError) {
        LogUtils.E("onAdFailed:" + vivoAdError.toString());
        retry();
    }

    public void retry() {
        // Once an ad is ready, the counter resets and nothing is rescheduled, so the next failure
        // series starts again at 10 s.
        if (isAdReady) {
            retryCount = 0;
            LogUtils.D("float ad isAdLoaded");
            return;
        }

        LogUtils.D("float ad reload");
        retryCount += 1;
        // After the tenth consecutive failure the counter drops to 0, so that retry is posted with
        // no delay and the cycle starts over.
        if (retryCount > MAX_RETRY_COUNT)
            retryCount = 0;

        // Removing the pending runnable keeps at most one reload scheduled. The runnable itself is
        // created once and reused.
        if (retryRunnable != null) {
            retryHandler.removeCallbacks(retryRunnable);
        } else {
            retryRunnable = new Runnable() {
                @Override
                public void run() {
                    load();
                }
            };
        }

        retryHandler.postDelayed(retryRunnable, retryCount * RETRY_TIME);
    }

    @Override
    public void onAdClose() {
        LogUtils.D("onAdClose");
        load();
    }
}
