/*
 * Per-type ad counters kept in memory in one shared instance. Nothing is saved, so they restart at
 * zero with the process, and a type never recorded reads as 0.
 */
package com.fenvabex.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Ad exposure counts and last exposure times by ad type, in memory.
 */
public class AdsEventRecord {
    private static final AdsEventRecord instance = new AdsEventRecord();
    private final Map<String, Integer> mExposureCounts = new HashMap<>();
    private final Map<String, Long> mLastExposureTimes = new HashMap<>();

    public static AdsEventRecord get() {
        return instance;
    }

    public void recordAdExposureCount(String type) {
        // Reads through getAdExposureCount, so the first record for a type stores 1.
        mExposureCounts.put(type, getAdExposureCount(type) + 1);
    }

    public int getAdExposureCount(String type) {
        Integer count = mExposureCounts.get(type);
        return count == null ? 0 : count;
    }

    public void recordAdLastExposureTime(String type) {
        mLastExposureTimes.put(type, System.currentTimeMillis());
    }
}
