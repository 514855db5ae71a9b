// Stand-in for the vivo ad SDK's banner ad: a load is answered by VivoAdManager later on the main
// looper; a fill brings a plain TextView carrying the ad title; clicking it reports a click.
package com.vivo.mobilead.unified.banner;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

public class UnifiedVivoBannerAd {
    private final Activity mActivity;
    private final AdParams mAdParams;
    private final UnifiedVivoBannerAdListener mListener;

    public UnifiedVivoBannerAd(Activity activity, AdParams adParams,
            UnifiedVivoBannerAdListener listener) {
        mActivity = activity;
        mAdParams = adParams;
        mListener = listener;
    }

    public void loadAd() {
        final String positionId = mAdParams == null ? null : mAdParams.getPositionId();
        VivoAdManager.getInstance().answerLoad(positionId, new VivoAdManager.LoadAnswer() {
            @Override
            public void onFill() {
                if (mListener != null) {
                    mListener.onAdReady(createView(positionId));
                }
            }

            @Override
            public void onFail(int code, String message) {
                if (mListener != null) {
                    mListener.onAdFailed(new VivoAdError(code, message));
                }
            }
        });
    }

    private View createView(String positionId) {
        TextView view = new TextView(mActivity);
        view.setText("广告 " + positionId);
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onAdClick();
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            private boolean mShown;

            @Override
            public void onViewAttachedToWindow(View v) {
                if (!mShown) {
                    mShown = true;
                    mListener.onAdShow();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }
}
