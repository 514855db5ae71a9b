// Stand-in for the vivo ad SDK's rewarded video ad: a load is answered by VivoAdManager later on
// the main looper; a show opens the shared AdDialog in place of the video. Show reports onAdShow
// then onVideoStart; closing the dialog reports onVideoCompletion then onAdClose.
package com.vivo.mobilead.unified.reward;

import android.app.Activity;

import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.unified.base.AdDialog;
import com.vivo.mobilead.unified.base.AdLoad;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.callback.MediaListener;

public class UnifiedVivoRewardVideoAd {
    private static final String TAG = "VivoRewardVideoAd";

    private final Activity mActivity;
    private final AdParams mAdParams;
    private final AdLoad mAdLoad;
    private final AdDialog mAdDialog;

    public UnifiedVivoRewardVideoAd(Activity activity, AdParams adParams,
            UnifiedVivoRewardVideoAdListener listener) {
        mActivity = activity;
        mAdParams = adParams;
        mAdLoad = new AdLoad(listener);
        mAdDialog = new AdDialog(TAG, listener);
    }

    public void setMediaListener(MediaListener mediaListener) {
        mAdDialog.setMediaListener(mediaListener);
    }

    private String getPositionId() {
        return mAdParams == null ? null : mAdParams.getPositionId();
    }

    public void loadAd() {
        VivoAdManager.getInstance().answerLoad(getPositionId(), mAdLoad);
    }

    public void showAd(Activity activity) {
        mAdDialog.show(activity == null ? mActivity : activity, mAdLoad.isLoaded(),
                getPositionId(), true);
    }
}
