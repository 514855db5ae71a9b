// Stand-in for the vivo ad SDK's rewarded video ad: a load answers later on the main looper; a
// show opens a plain AlertDialog in place of the video. Show reports onAdShow then onVideoStart;
// closing the dialog reports onVideoCompletion then onAdClose.
package com.vivo.mobilead.unified.reward;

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

public class UnifiedVivoRewardVideoAd {
    private static final String TAG = "VivoRewardVideoAd";

    private final Activity mActivity;
    private final AdParams mAdParams;
    private final UnifiedVivoRewardVideoAdListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaListener mMediaListener;
    private boolean mLoaded;
    private AlertDialog mDialog;

    public UnifiedVivoRewardVideoAd(Activity activity, AdParams adParams,
            UnifiedVivoRewardVideoAdListener listener) {
        mActivity = activity;
        mAdParams = adParams;
        mListener = listener;
    }

    public void setMediaListener(MediaListener mediaListener) {
        mMediaListener = mediaListener;
    }

    private String getPositionId() {
        return mAdParams == null ? null : mAdParams.getPositionId();
    }

    public void loadAd() {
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

    public void showAd(Activity activity) {
        if (activity == null) {
            activity = mActivity;
        }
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
                if (mMediaListener != null) {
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
        if (mMediaListener != null) {
            mMediaListener.onVideoStart();
        }
    }
}
