// Stand-in for the vivo ad SDK's interstitial (picture or video) ad: a load answers later on the
// main looper; a show opens a plain AlertDialog with the ad title and a "查看" button. A filled
// ad can be shown again once its dialog has closed.
package com.vivo.mobilead.unified.interstitial;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;

public class UnifiedVivoInterstitialAd {
    private static final String TAG = "VivoInterstitialAd";

    private final Activity mActivity;
    private final UnifiedVivoInterstitialAdListener mListener;
    private final AdParams mAdParams;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaListener mMediaListener;
    private boolean mLoaded;
    private AlertDialog mDialog;

    public UnifiedVivoInterstitialAd(Activity activity, UnifiedVivoInterstitialAdListener listener,
            AdParams adParams) {
        mActivity = activity;
        mListener = listener;
        mAdParams = adParams;
    }

    public void setMediaListener(MediaListener mediaListener) {
        mMediaListener = mediaListener;
    }

    public void loadAd() {
        load();
    }

    public void loadVideoAd() {
        load();
    }

    public void showAd() {
        show(mActivity, false);
    }

    public void showVideoAd(Activity activity) {
        show(activity, true);
    }

    private String getPositionId() {
        return mAdParams == null ? null : mAdParams.getPositionId();
    }

    private void load() {
        final int error = VivoAdManager.getInstance().checkFill(getPositionId());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error != 0) {
                    mLoaded = false;
                    if (mListener != null) {
                        mListener.onAdFailed(new VivoAdError(error, VivoAdManager.getErrorMessage(error)));
                    }
                } else {
                    mLoaded = true;
                    if (mListener != null) {
                        mListener.onAdReady();
                    }
                }
            }
        });
    }

    private void show(Activity activity, final boolean video) {
        if (!mLoaded || activity == null || (mDialog != null && mDialog.isShowing())) {
            Log.w(TAG, "show ignored: ad not loaded or already showing");
            return;
        }
        String positionId = getPositionId();
        mDialog = new AlertDialog.Builder(activity)
                .setTitle("广告 " + positionId)
                .setMessage("推荐内容 " + positionId)
                .setPositiveButton("查看", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListener != null) {
                            mListener.onAdClick();
                        }
                    }
                })
                .create();
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mDialog = null;
                if (video && mMediaListener != null) {
                    mMediaListener.onVideoCompletion();
                }
                if (mListener != null) {
                    mListener.onAdClose();
                }
            }
        });
        mDialog.show();
        if (mListener != null) {
            mListener.onAdShow();
        }
        if (video && mMediaListener != null) {
            mMediaListener.onVideoStart();
        }
    }
}
