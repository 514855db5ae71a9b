/*
 * A cooldown clock based on elapsedRealtime, which keeps counting in deep sleep and ignores
 * wall-clock changes.
 */
package com.fenvabex.ads;

import android.os.SystemClock;

/**
 * Cooldown after an ad has been played: no show for the interval after refreshOnPlayFinish.
 */
public class CDCalculator {
    private final long mIntervalMs;
    /**
     * -1 marks "never played", so isInCD is false until the first refresh.
     */
    private long mLastFinishTime = -1;

    public CDCalculator(int intervalSeconds) {
        mIntervalMs = intervalSeconds * 1000L;
    }

    public void refreshOnPlayFinish() {
        mLastFinishTime = SystemClock.elapsedRealtime();
    }

    public boolean isInCD() {
        // With interval 30 the limit is 30000 ms: after a finish at 100000, the check is true at
        // 120000 and false from 130000.
        return mLastFinishTime >= 0 && SystemClock.elapsedRealtime() - mLastFinishTime < mIntervalMs;
    }
}
