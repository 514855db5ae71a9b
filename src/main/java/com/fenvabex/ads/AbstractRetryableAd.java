package com.fenvabex.ads;

import android.os.Handler;
import android.os.Looper;

import com.fenvabex.utils.LogUtils;

/**
 * Retries a failed load: each startRetry posts onExecute after a delay that grows by RETRY_TIME per
 * try, up to MAX_RETRY_COUNT tries; cancelRetry drops the pending try and starts the count anew.
 */
public abstract class AbstractRetryableAd {
    private static final int MAX_RETRY_COUNT = 10;
    private static final long RETRY_TIME = 10 * 1000;
    /**
     * Main looper, so onExecute always runs on the UI thread.
     */
    private final Handler mRetryHandler = new Handler(Looper.getMainLooper());
    private final Runnable mRetryRunnable = new Runnable() {
        @Override
        public void run() {
            onExecute();
        }
    };
    private int mRetryCount = 0;

    protected void startRetry() {
        // Drops any pending try first, so repeated calls never queue two runs of onExecute.
        mRetryHandler.removeCallbacks(mRetryRunnable);
        if (isReachMaxRetryTime()) {
            LogUtils.W("reach max retry time.");
            return;
        }
        mRetryCount += 1;
        // The delay grows linearly: the 1st try waits 10 s, the 3rd 30 s and the 10th 100 s. The
        // 11th call finds the count at 10 and returns without posting.
        mRetryHandler.postDelayed(mRetryRunnable, mRetryCount * RETRY_TIME);
    }

    protected void cancelRetry() {
        mRetryHandler.removeCallbacks(mRetryRunnable);
        // Back at 0, the next startRetry waits 10 s again and isRetryTaskRunning turns false.
        mRetryCount = 0;
    }

    /**
     * True from the first startRetry until cancelRetry.
     */
    protected boolean isRetryTaskRunning() {
        return mRetryCount > 0;
    }

    protected boolean isReachMaxRetryTime() {
        return mRetryCount >= MAX_RETRY_COUNT;
    }

    protected abstract void onExecute();
}
