/*
 * Shows a native splash ad inside a caller's container and runs a skip countdown. The caller sets
 * the data with data() and then calls show(). show() inflates the layout, fills it, reports
 * onAdShow and starts a per-second task on the main-thread Handler. Skip clicks and the end of the
 * countdown both go through close(), which stops the task and reports onAdClose at most once. A
 * tap anywhere else on the ad reports onAdClick.
 */
package com.fenvabex.ovlayout;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvabex.utils.LogUtils;
import com.squareup.picasso.Picasso;

/**
 * @description： 原生开屏广告
 */
public class NativeSplashAd {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Activity mActivity;
    private ViewGroup mContainer;
    private long mSkipTime;
    /**
     * Called without a null check, so a listener is required.
     */
    private OnAdLisenter mLisenter;
    private NativeAdData mData;
    private TextView mSkipText;
    private int mRemainCount;
    /**
     * Never reset, so one instance reports its close only once.
     */
    private boolean isClosed = false;

    private final Runnable mSkipTask = new Runnable() {
        @Override
        public void run() {
            // Decrements before checking: from 3 the label reads 2, then 1, and the third tick
            // closes, three seconds after show.
            mRemainCount--;
            if (mRemainCount <= 0) {
                close();
            } else {
                mSkipText.setText("跳过 " + mRemainCount);
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    public NativeSplashAd(Activity activity, ViewGroup container, long skipTimeMs, OnAdLisenter listener) {
        this.mActivity = activity;
        this.mContainer = container;
        this.mSkipTime = skipTimeMs;
        this.mLisenter = listener;
    }

    /**
     * Returns this, so data(...).show() can be chained.
     */
    public NativeSplashAd data(NativeAdData data) {
        this.mData = data;
        return this;
    }

    public void show() {
        if (mData == null) {
            LogUtils.W("data is null, call show must after set data.");
            return;
        }
        // Inflating with the container as parent but not attached gives the root the container's
        // layout params; addView then attaches it.
        View root = LayoutInflater.from(mActivity).inflate(R.layout.fenvabex_layout_native_splash, mContainer, false);
        mContainer.addView(root);

        ImageView image = root.findViewById(R.id.iv_splash_image);
        TextView title = root.findViewById(R.id.tv_splash_title);
        TextView desc = root.findViewById(R.id.tv_splash_desc);
        mSkipText = root.findViewById(R.id.tv_splash_skip);

        title.setText(mData.getAdTitle());
        desc.setText(mData.getAdDes());
        String imgPath = TextUtils.isEmpty(mData.getAdImage()) ? mData.getAdIcon() : mData.getAdImage();
        if (!TextUtils.isEmpty(imgPath)) {
            Picasso.get().load(imgPath).fit().into(image);
        }
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLisenter.onAdClick(v);
            }
        });
        mSkipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        mLisenter.onAdShow(mContainer);
        // Whole seconds, rounded down: 5500 ms gives 5. Under 1000 ms gives 0, and the first tick
        // a second later closes.
        mRemainCount = (int) (mSkipTime / 1000);
        mSkipText.setText("跳过 " + mRemainCount);
        mHandler.postDelayed(mSkipTask, 1000);
    }

    /**
     * Skip pressed or countdown finished. The listener hears about it only once.
     */
    private void close() {
        // Callbacks are removed before the guard, so even a repeated close stops any posted tick.
        // The inflated view is not removed from the container here.
        mHandler.removeCallbacks(mSkipTask);
        if (isClosed) {
            return;
        }
        isClosed = true;
        LogUtils.D("splash close.");
        mLisenter.onAdClose();
    }
}
