// Stand-in for the vivo ad SDK's splash ad: a load is answered by VivoAdManager later on the main
// looper. When it fills, a plain AlertDialog with the ad title and a "跳过" (skip) button is shown;
// it closes by itself after 5 s, on skip or on any other dismiss, and reports onADDismissed once.
package com.vivo.mobilead.splash;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.ad.model.AdError;
import com.vivo.ad.splash.SplashAdListener;
import com.vivo.mobilead.manager.VivoAdManager;

public class VivoSplashAd {
    private static final long SHOW_TIME_MS = 5000;

    private final Activity mActivity;
    private final SplashAdListener mListener;
    private final SplashAdParams mAdParams;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AlertDialog mDialog;
    private boolean mDismissReported;

    private final Runnable mAutoClose = new Runnable() {
        @Override
        public void run() {
            if (mDialog != null) {
                mDialog.dismiss();
            }
        }
    };

    public VivoSplashAd(Activity activity, SplashAdListener listener, SplashAdParams adParams) {
        mActivity = activity;
        mListener = listener;
        mAdParams = adParams;
    }

    public void loadAd() {
        final String positionId = mAdParams == null ? null : mAdParams.getPositionId();
        VivoAdManager.getInstance().answerLoad(positionId, new VivoAdManager.LoadAnswer() {
            @Override
            public void onFill() {
                show(positionId);
            }

            @Override
            public void onFail(int code, String message) {
                if (mListener != null) {
                    mListener.onNoAD(new AdError(code, message));
                }
            }
        });
    }

    private void show(String positionId) {
        if (mActivity == null || mActivity.isFinishing() || mDialog != null) {
            return;
        }
        StringBuilder message = new StringBuilder("推荐内容 " + positionId);
        if (!TextUtils.isEmpty(mAdParams.getAppTitle())) {
            message.append('\n').append(mAdParams.getAppTitle());
        }
        if (!TextUtils.isEmpty(mAdParams.getAppDesc())) {
            message.append('\n').append(mAdParams.getAppDesc());
        }
        mDismissReported = false;
        mDialog = new AlertDialog.Builder(mActivity)
                .setTitle("广告 " + positionId)
                .setMessage(message)
                .setNegativeButton("跳过", null)
                .create();
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mHandler.removeCallbacks(mAutoClose);
                mDialog = null;
                if (!mDismissReported) {
                    mDismissReported = true;
                    if (mListener != null) {
                        mListener.onADDismissed();
                    }
                }
            }
        });
        mDialog.show();
        mHandler.postDelayed(mAutoClose, SHOW_TIME_MS);
        if (mListener != null) {
            mListener.onADPresent();
        }
    }
}
