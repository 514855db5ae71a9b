// Stand-in for the vivo ad SDK's interstitial (picture or video) ad: a load is answered by
// VivoAdManager later on the main looper; a show opens the shared AdDialog (a plain AlertDialog
// with the ad title and a "查看" button). A filled ad can be shown again once its dialog has closed.
package com.vivo.mobilead.unified.interstitial;

import android.app.Activity;

import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.unified.base.AdDialog;
import com.vivo.mobilead.unified.base.AdLoad;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.callback.MediaListener;

public class UnifiedVivoInterstitialAd {
    private static final String TAG = "VivoInterstitialAd";

    private final Activity mActivity;
    private final AdParams mAdParams;
    private final AdLoad mAdLoad;
    private final AdDialog mAdDialog;

    public UnifiedVivoInterstitialAd(Activity activity, UnifiedVivoInterstitialAdListener listener,
            AdParams adParams) {
        mActivity = activity;
        mAdParams = adParams;
        mAdLoad = new AdLoad(listener);
        mAdDialog = new AdDialog(TAG, listener);
    }

    public void setMediaListener(MediaListener mediaListener) {
        mAdDialog.setMediaListener(mediaListener);
    }

    public void loadAd() {
        load();
    }

    public void loadVideoAd() {
        load();
    }

    public void showAd() {
        mAdDialog.show(mActivity, mAdLoad.isLoaded(), getPositionId(), false);
    }

    public void showVideoAd(Activity activity) {
        mAdDialog.show(activity, mAdLoad.isLoaded(), getPositionId(), true);
    }

    private String getPositionId() {
        return mAdParams == null ? null : mAdParams.getPositionId();
    }

    private void load() {
        VivoAdManager.getInstance().answerLoad(getPositionId(), mAdLoad);
    }
}
