// Stand-in for the vivo ad SDK's floating icon ad: a load is answered by VivoAdManager later on
// the main looper; a show adds a small plain TextView over the activity at (x, y); destroy
// removes it.
package com.vivo.mobilead.unified.icon;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.unified.base.AdLoad;
import com.vivo.mobilead.unified.base.AdParams;

public class UnifiedVivoFloaticonAd {
    private static final String TAG = "VivoFloaticonAd";

    private final Activity mActivity;
    private final AdParams mAdParams;
    private final UnifiedVivoFloaticonListener mListener;
    private final AdLoad mAdLoad;
    private TextView mIconView;

    public UnifiedVivoFloaticonAd(Activity activity, AdParams adParams,
            UnifiedVivoFloaticonListener listener) {
        mActivity = activity;
        mAdParams = adParams;
        mListener = listener;
        mAdLoad = new AdLoad(listener);
    }

    private String getPositionId() {
        return mAdParams == null ? null : mAdParams.getPositionId();
    }

    public void loadAd() {
        VivoAdManager.getInstance().answerLoad(getPositionId(), mAdLoad);
    }

    public void showAd(Activity activity, int x, int y) {
        if (activity == null) {
            activity = mActivity;
        }
        if (!mAdLoad.isLoaded() || activity == null) {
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
        mAdLoad.reset();
    }

    private void removeIcon() {
        if (mIconView != null && mIconView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mIconView.getParent()).removeView(mIconView);
        }
        mIconView = null;
    }
}
