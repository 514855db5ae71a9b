/*
 * Robolectric tests of how the vivo ads reload after failed loads. VivoAdManager.setFillForTest
 * switches fill on or off for every later load, and each test moves time forward with
 * GameHost.idleFor, checking readiness and the retry task at set points. The switch is static and
 * shared by all tests in the sandbox, so the @After method turns fill back on. Without that, a
 * test that ends with fill off, as closeWhileNothingFills leaves it, would make every later test's
 * loads fail.
 */
package com.fenvabex.ads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.fenvabex.GameHost;
import com.fenvabex.ads.vivo.VIVOFeedListAd;
import com.fenvabex.ads.vivo.VIVOGenInterAd;
import com.fenvabex.ads.vivo.VIVOVideoInter;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.manager.VivoAdManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RetryTest {

    @After
    public void fillAgain() {
        // closeWhileNothingFills ends with fill off, and this static switch outlives the test, so
        // it must be reset here.
        VivoAdManager.setFillForTest(true);
    }

    /** Shows the ad and closes it while loads fail: a closed ad is spent, so none is ready. */
    private static void closeWhileNothingFills(IGameInterstitial ad) {
        ad.showInterstitial();
        // Fill goes off only after the show, so the reload that the close starts is the one that
        // fails.
        VivoAdManager.setFillForTest(false);
        GameHost.topDialog().dismiss();
        // Load answers are posted to the main looper, so a short idle lets the failed reload come
        // back before readiness is checked.
        GameHost.idleFor(100);
        assertFalse(ad.isInterstitialReady());
    }

    @Test
    public void failedLoadIsRetriedWithGrowingDelayUntilReady() throws Exception {
        Activity game = GameHost.launch(null).get();
        // Fill is off before the ad is built, so its first load fails within the next idle and
        // starts the retry task.
        VivoAdManager.setFillForTest(false);
        VIVOVideoInter ad = new VIVOVideoInter(game, "retry-video");
        GameHost.idleFor(100);
        assertTrue(ad.isRetryTaskRunning());

        // First retry after 10 s fails again; the second waits 20 s.
        GameHost.idleFor(10 * 1000);
        // Fill returns only after the 10 s retry has already failed, so readiness has to wait for
        // the 20 s retry.
        VivoAdManager.setFillForTest(true);
        // About 29.1 s have now passed since the first failure, just under the 30 s at which the
        // second retry is due, so the ad must not be ready yet.
        GameHost.idleFor(19 * 1000);
        assertFalse(ad.isInterstitialReady());
        // About 30.1 s have passed: the 20 s retry has run and filled.
        GameHost.idleFor(1000);
        assertTrue(ad.isInterstitialReady());
        // A load that fills ends the retry task instead of leaving it scheduled.
        assertFalse(ad.isRetryTaskRunning());

        closeWhileNothingFills(ad);
    }

    @Test
    public void spentInterstitialIsNotReadyAndItsFailedReloadIsRetried() throws Exception {
        Activity game = GameHost.launch(null).get();
        VIVOGenInterAd ad = new VIVOGenInterAd(game, "retry-inter");
        GameHost.idleFor(100);
        // Twice: after a retry has brought an ad, the next close loads at once again.
        for (int i = 0; i < 2; i++) {
            closeWhileNothingFills(ad);
            VivoAdManager.setFillForTest(true);
            // 10 s is the first retry delay seen in the first test. On the second pass this check
            // holds only if the earlier fill reset the delay instead of leaving it at 20 s.
            GameHost.idleFor(10 * 1000);
            assertTrue(ad.isInterstitialReady());
        }
    }

    @Test
    public void feedListResponseWithoutImageIsDroppedAndRetried() throws Exception {
        Activity game = GameHost.launch(null).get();
        VIVOFeedListAd feed = new VIVOFeedListAd(game, "retry-feed");
        GameHost.idleFor(100);
        // The response goes straight to the feed's listener callback without passing through
        // VivoNativeAd, and its image list is empty.
        feed.onADLoaded(Collections.singletonList(new NativeResponse("retry-feed", 0) {
            @Override
            public List<String> getImgUrl() {
                return Collections.emptyList();
            }
        }));
        // An imageless response counts as a failed load, so a retry is scheduled.
        assertTrue(feed.isRetryTaskRunning());
    }
}
