// Stand-in for the cross-promotion ad service's interstitial: loadAd marks it loaded later on the
// main looper; show opens a plain "推荐游戏" AlertDialog with an "打开" button. After a show it is
// no longer loaded until loadAd is called again.
package com.fenvabex.libpromo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class PromoteInterstitialAd {
    private static final String TAG = "PromoteInterstitialAd";

    private final Activity mActivity;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private IPromoteAdListener mListener;
    private boolean mLoaded;

    public PromoteInterstitialAd(Activity activity) {
        mActivity = activity;
    }

    public void setPromoteAdListener(IPromoteAdListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mLoaded = true;
            }
        });
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        if (!mLoaded || mActivity == null || mActivity.isFinishing()) {
            Log.w(TAG, "show ignored: not loaded");
            return;
        }
        mLoaded = false;
        AlertDialog dialog = new AlertDialog.Builder(mActivity)
                .setTitle("推荐游戏")
                .setPositiveButton("打开", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListener != null) {
                            mListener.onClick();
                        }
                    }
                })
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mListener != null) {
                    mListener.onClose();
                }
            }
        });
        dialog.show();
        if (mListener != null) {
            mListener.onShown();
        }
    }
}
