/*
 * Checks the native ad views built by the vivo ad classes. It covers the rewarded native
 * interstitial dialog with its countdown and click refresh, the native splash with its skip
 * countdown and its fallback when nothing fills, and the native banner's click text and refresh.
 * Fill is switched through VivoAdManager's test switches, and the @After method turns both
 * switches back on after every test. Countdowns are checked at exact looper times through
 * GameHost.idleFor, while waitFor covers loads that finish on other threads.
 */
package com.fenvabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.NinePatchDrawable;
import android.view.View;
import android.widget.TextView;

import com.fenvabex.ads.manager.AdManager;
import com.fenvabex.ads.vivo.OnSplashLisenter;
import com.fenvabex.ads.vivo.VIVONatBnAd;
import com.fenvabex.ads.vivo.VIVONatInterAd;
import com.fenvabex.ads.vivo.VIVONativeSplashAd;
import com.fenvabex.ads.vivo.VIVOIds;
import com.fenvabex.ads.vivo.VIVOSplashActivity;
import com.fenvabex.ovlayout.R;
import com.fenvabex.utils.AdsUtils;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.unified.base.view.VivoNativeAdContainer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The native ad views as the vivo ad classes show them.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeViewsTest {

    @After
    public void fillAgain() {
        // Both the general fill and the SDK splash slot's fill are restored; nativeSplash turns
        // off only the latter.
        VivoAdManager.setFillForTest(true);
        VivoAdManager.setFillForTest(VIVOIds.SDK_SPLASH, true);
    }

    /**
     * The generic findViewById is inferred as TextView here, so an id of another view type fails
     * with ClassCastException.
     */
    private static TextView text(View root, int id) {
        return root.findViewById(id);
    }

    @Test
    public void rewardedNativeInterstitialShowsCountsDownClosesAndRefreshesOnClick() throws Exception {
        Activity game = GameHost.launch(null).get();
        VIVONatInterAd ad = new VIVONatInterAd(game, "native-inter");
        ad.setRewarded(true);
        // Lets the ad load, then drops the messages sent so far so that the final check sees only
        // those of the show.
        GameHost.idleFor(100);
        UnityPlayer.clearReceivedMessages();

        ad.showRewardedAd();
        GameHost.idleFor(100);
        View root = GameHost.topDialog().getWindow().getDecorView();
        String title = text(root, R.id.tv_inter_title).getText().toString();
        assertTrue(title.startsWith("广告 native-inter"));
        assertEquals("推荐内容 native-inter", text(root, R.id.tv_inter_desc).getText().toString());
        assertEquals("查看广告", text(root, R.id.tv_inter_button).getText().toString());
        // The rewarded countdown is 5 s: the close button shows only after it.
        assertEquals(View.GONE, text(root, R.id.tv_inter_close).getVisibility());
        assertEquals("5", text(root, R.id.tv_inter_countdown).getText().toString());
        // At 4 s the 5 s countdown has not run out, so the close button is still hidden.
        GameHost.idleFor(4000);
        assertEquals(View.GONE, text(root, R.id.tv_inter_close).getVisibility());

        // A click on the ad brings the next ad into the open dialog.
        ((View) text(root, R.id.tv_inter_title).getParent().getParent()).performClick();
        GameHost.idleFor(100);
        assertNotEquals(title, text(root, R.id.tv_inter_title).getText().toString());

        // After 6 more seconds the countdown is over and the close button, found by its × text,
        // can be pressed.
        GameHost.idleFor(6000);
        assertTrue(GameHost.press("×"));
        assertNull(GameHost.topDialog());
        // Checks order and count together: one each of 54, 122, 53 and 55, all with argument 3, in
        // the code|||argument form the game receives.
        assertEquals("[54|||3, 122|||3, 53|||3, 55|||3]", UnityPlayer.getReceivedMessages().toString());
    }

    private static VIVOSplashActivity nativeSplash() {
        // Permissions granted first, so the splash goes straight to its ads instead of asking for
        // them.
        GameHost.grantPermissions();
        // The SDK splash does not fill, so the native splash follows.
        VivoAdManager.setFillForTest(VIVOIds.SDK_SPLASH, false);
        VIVOSplashActivity splash = Robolectric.buildActivity(VIVOSplashActivity.class).setup().get();
        // One 100 ms step lets the unfilled SDK splash give way to the native splash.
        GameHost.idleFor(100);
        return splash;
    }

    private static boolean startedGame(Activity splash) {
        // getNextStartedActivity consumes the intent, so this is called once per splash.
        return splash.isFinishing() && UnityPlayerActivity.class.getName().equals(
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nativeSplashCountsDownFromTheSkipTimeThenStartsTheGame() {
        VIVOSplashActivity skipped = nativeSplash();
        TextView skip = skipped.findViewById(R.id.tv_splash_skip);
        // The skip text counts whole seconds down from 5, so after 1000 ms it reads 4.
        assertEquals("跳过 5", skip.getText().toString());
        GameHost.idleFor(1000);
        assertEquals("跳过 4", skip.getText().toString());
        skip.performClick();
        assertTrue(startedGame(skipped));

        // A second, separate splash with its own countdown, left to run out without a skip.
        VIVOSplashActivity timedOut = nativeSplash();
        // Still up at 4 s; the game starts only once the full 5 s have passed.
        GameHost.idleFor(4000);
        assertTrue(!timedOut.isFinishing());
        GameHost.idleFor(1000);
        assertTrue(startedGame(timedOut));
    }

    @Test
    public void splashWithoutAnyAdStartsTheGame() {
        GameHost.grantPermissions();
        // With no fill at all, neither splash shows and the game starts within the first 100 ms.
        VivoAdManager.setFillForTest(false);
        VIVOSplashActivity splash = Robolectric.buildActivity(VIVOSplashActivity.class).setup().get();
        GameHost.idleFor(100);
        assertTrue(startedGame(splash));

        // The native splash ends once without an ad, not again at its 4 s timeout.
        List<String> ends = new ArrayList<>();
        // Built directly with fill still off and 5000 passed in; the listener records each end in
        // order.
        new VIVONativeSplashAd(splash, new VivoNativeAdContainer(splash), 5000, VIVOIds.NATIVE_SPLASH, new OnSplashLisenter() {
            @Override
            public void onDismiss() {
                ends.add("dismiss");
            }

            @Override
            public void onFailed() {
                ends.add("failed");
            }
        });
        // Running past the timeout shows whether the failure path cancelled it: a second end would
        // add a second entry.
        GameHost.idleFor(5000);
        assertEquals("[failed]", ends.toString());
    }

    @Test
    public void nativeBannerTextFollowsTheAppStatusOnItsNinePatch() throws Exception {
        Activity game = GameHost.launch(null).get();
        VIVONatBnAd banner = new VIVONatBnAd(game, "native-banner");
        String[] texts = {"点击下载", "点击打开", "查看详情"};
        for (int status = 0; status < texts.length; status++) {
            // Status values 0, 1 and 2 select the three click texts in order; each pass loads a
            // new response and shows it again at 0,0,0.
            banner.onADLoaded(Collections.singletonList(new NativeResponse("native-banner", status)));
            banner.showBanner("0,0,0");
            View root = AdsUtils.getSDKViewFrame();
            View shown = null;
            // The last child that is shown and contains the click view is taken as the banner on
            // screen.
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View child = ((android.view.ViewGroup) root).getChildAt(i);
                if (child.isShown() && child.findViewById(R.id.tv_native_click) != null) {
                    shown = child;
                }
            }
            assertEquals(texts[status], text(shown, R.id.tv_native_click).getText().toString());
            // The click text's parent carries a nine-patch background.
            assertTrue(((View) text(shown, R.id.tv_native_click).getParent()).getBackground() instanceof NinePatchDrawable);
        }
    }

    private static long bannerShows() {
        // Counts the banner's show log lines under the Fenvabex tag, so each refreshed show adds
        // one.
        return ShadowLog.getLogsForTag("Fenvabex").stream().filter(l -> l.msg.equals("native banner show.")).count();
    }

    @Test
    public void nativeBannerOnScreenShowsEachRefreshedAd() throws Exception {
        Activity game = GameHost.launch(null).get();
        // A 300 ms refresh interval lets a refresh happen well within waitFor's 10 s.
        AdManager.get().getBannerRules().setBannerRefreshInterval(300);
        VIVONatBnAd banner = new VIVONatBnAd(game, "native-banner");
        try {
            // Loading finishes off the main thread, so readiness is awaited in real time.
            assertTrue(GameHost.waitFor(banner::isBannerReady));
            banner.showBanner("0,0,-1");
            // Counted right after the show, so only a later refreshed show makes the count grow.
            long shows = bannerShows();
            assertTrue(GameHost.waitFor(() -> bannerShows() > shows));
        } finally {
            // Destroyed in finally, so the refresh stops even when an assertion fails.
            banner.destroyBanner();
        }
    }
}
