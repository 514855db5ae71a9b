package com.fenvabex.ads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.fenvabex.GameHost;
import com.fenvabex.ads.vivo.VIVOVideoInter;
import com.vivo.mobilead.manager.VivoAdManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RetryTest {

    @After
    public void fillAgain() {
        VivoAdManager.setFillForTest(true);
    }

    @Test
    public void failedLoadIsRetriedWithGrowingDelayUntilReady() throws Exception {
        Activity game = GameHost.launch(null).get();
        VivoAdManager.setFillForTest(false);
        VIVOVideoInter ad = new VIVOVideoInter(game, "retry-video");
        GameHost.idleFor(100);
        assertTrue(ad.isRetryTaskRunning());

        // First retry after 10 s fails again; the second waits 20 s.
        GameHost.idleFor(10 * 1000);
        VivoAdManager.setFillForTest(true);
        GameHost.idleFor(19 * 1000);
        assertFalse(ad.isInterstitialReady());
        GameHost.idleFor(1000);
        assertTrue(ad.isInterstitialReady());
        assertFalse(ad.isRetryTaskRunning());
    }
}
