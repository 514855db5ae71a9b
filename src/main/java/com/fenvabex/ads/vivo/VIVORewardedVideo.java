/*
 * Loads and shows a rewarded video through the ad SDK, acting as both the ad listener and the
 * media listener of each UnifiedVivoRewardVideoAd it creates. The constructor starts the first
 * load, and load() builds a fresh ad object from the stored AdParams.Builder. SDK callbacks then
 * either set isAdReady and clear isLoading, or start the base class's retry on failure. Playback
 * callbacks post numeric codes through WJUtils.sendMessageToCpp and request the next ad after
 * completion or close, while isLoading and isVideoStop keep overlapping callbacks from starting
 * two loads or handling one close twice.
 */
package com.fenvabex.ads.vivo;

import android.app.Activity;
import android.view.WindowManager;

import com.fenvabex.ads.AbstractRetryableAd;
import com.fenvabex.ads.IGameRewardedAd;
import com.fenvabex.utils.LogUtils;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;

import wj.utils.WJUtils;

/*
 * VIVORewardedVideo is vivo version of rewarded video.
 */
public class VIVORewardedVideo extends AbstractRetryableAd implements IGameRewardedAd, UnifiedVivoRewardVideoAdListener, MediaListener {

    private UnifiedVivoRewardVideoAd videoAD;
    private boolean isAdReady = false;
    private boolean isVideoStop = false;
    private boolean isLoading = false;

    private Activity mActivity;
    private AdParams.Builder builder;

    /**
     * With an invalid id the constructor returns before storing the activity or the builder, so
     * builder stays null and every later load() does nothing.
     */
    public VIVORewardedVideo(Activity activity, String id) {
        if (!Validator.idIsValid(id)) {
            LogUtils.W("id is empty.");
            return;
        }
        mActivity = activity;
        mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        builder = new AdParams.Builder(id);
        load();
    }

    @Override
    protected void onExecute() {
        LogUtils.D("reload.");
        load();
    }

    private void load() {
        // Only one request runs at a time: the flag is set below and cleared only by onAdReady or
        // onAdFailed.
        if (isLoading) {
            LogUtils.D("ad isLoading.");
            return;
        }

        if (null != builder) {
            isLoading = true;
            LogUtils.D("load");

            videoAD = new UnifiedVivoRewardVideoAd(mActivity, builder.build(), this);
            videoAD.setMediaListener(this);
            isAdReady = false;
            videoAD.loadAd();
        }
    }

    @Override
    public void doCacheCheck() {
        // While a retry is pending and the retry limit is not yet reached, the retry is left to
        // run; otherwise it is cancelled and a fresh load begins at once.
        if (isRetryTaskRunning() && !isReachMaxRetryTime()) {
            LogUtils.D("isRetryTaskRunning");
            return;
        }
        LogUtils.D("doCacheCheck");
        cancelRetry();
        load();
    }

    @Override
    public void destroyRewardedAd() {

    }

    @Override
    public void showRewardedAd() {
        if (!isAdReady) {
            return;
        }
        LogUtils.D("showRewardedAd");
        videoAD.showAd(mActivity);
    }


    @Override
    public boolean isRewardedAdReady() {
        return isAdReady;
    }

    @Override
    public void onVideoStart() {
        LogUtils.D("onVideoStart");
        WJUtils.sendMessageToCpp(54, "3");
        isVideoStop = false;
    }

    @Override
    public void onVideoPause() {
        LogUtils.D("onVideoPause");
    }

    @Override
    public void onVideoPlay() {
        LogUtils.D("onVideoPlay");
    }

    @Override
    public void onVideoError(VivoAdError vivoAdError) {
        LogUtils.D("onVideoError : " + vivoAdError.toString());
    }

    @Override
    public void onVideoCompletion() {
        // Completion and close both call load(); whichever comes second is skipped by the
        // isLoading guard while the first request is still out.
        WJUtils.sendMessageToCpp(53, "3");
        load();
    }

    @Override
    public void onAdReady() {
        isAdReady = true;
        isLoading = false;
        LogUtils.D("onAdReady");
        cancelRetry();
    }

    @Override
    public void onAdFailed(VivoAdError vivoAdError) {
        LogUtils.D("onAdFailed:" + vivoAdError.toString());
        isLoading = false;
        startRetry();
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
    public void onAdClose() {
        // isVideoStop is cleared at each onVideoStart, so one played video posts code 55 and
        // reloads once even if close is reported twice.
        if (isVideoStop) {
            LogUtils.D("already close ");
            return;
        }
        LogUtils.D("onVideoClose");
        WJUtils.sendMessageToCpp(55, "3");
        load();
        isVideoStop = true;
    }

}
