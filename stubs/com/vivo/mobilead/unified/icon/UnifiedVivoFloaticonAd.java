// Stand-in for the vivo ad SDK's floating icon ad: a load answers later on the main looper; a
// show adds a small plain TextView over the activity at (x, y); destroy removes it.
package com.vivo.mobilead.unified.icon;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

public class UnifiedVivoFloaticonAd {
    private static final String TAG = "VivoFloaticonAd";

    private final Activity mActivity;
    private final AdParams mAdParams;
    private final UnifiedVivoFloaticonListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mLoaded;
    private TextView mIconView;

    public UnifiedVivoFloaticonAd(Activity activity, AdParams adParams,
            UnifiedVivoFloaticonListener listener) {
        mActivity = activity;
        mAdParams = adParams;
        mListener = listener;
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

    public void showAd(Activity activity, int x, int y) {
        if (activity == null) {
            activity = mActivity;
        }
        if (!mLoaded || activity == null) {
            Log.w(TAG, "show ignored: ad not loaded");
            return;
        }
        removeIcon();
        mIconView = new TextView(activity);
        mIconView.setText("广告 " + getPositionId());
        mIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onAdClick();
                }
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = x;
        params.topMargin = y;
        activity.addContentView(mIconView, params);
        if (mListener != null) {
            mListener.onAdShow();
        }
    }

    public void destroy() {
        removeIcon();
        mLoaded = false;
    }

    private void removeIcon() {
        if (mIconView != null && mIconView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mIconView.getParent()).removeView(mIconView);
        }
        mIconView = null;
    }
}
