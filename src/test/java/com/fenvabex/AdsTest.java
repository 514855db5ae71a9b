/*
 * Robolectric tests that drive the ads through ModuleProvider the way the game does. send() posts
 * a message and lets the looper run, ask() reads an answer string such as "1" or "0", and the
 * game's replies are read back from UnityPlayer's recorded "id|||text" messages. Each test starts
 * from a freshly launched game activity, idled for a second, with recorded messages cleared. Views
 * are found by their visible text through GameHost and adView, so the assertions depend on the ad
 * titles and the "×" close label.
 */
package com.fenvabex;

import static com.fenvabex.ads.AbstractGameAdsModule.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvabex.ads.vivo.VIVOGameAdsModule;
import com.fenvabex.modules.ModuleProvider;
import com.fenvabex.utils.AdsEventRecord;
import com.fenvabex.utils.AdsUtils;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * The ads as the game asks for them through ModuleProvider, with the vivo ad SDK stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Kept to drive pause and resume, which the feed list and interstitial tests use to trigger a
     * refresh and the supplement ad.
     */
    private ActivityController<? extends Activity> mGameController;
    private Activity mGame;

    @Before
    public void launch() throws Exception {
        mGameController = GameHost.launch(null);
        mGame = mGameController.get();
        GameHost.idleFor(1000);
        UnityPlayer.clearReceivedMessages();
    }

    private static void send(int id, String text) {
        ModuleProvider.get().onReceiveCppMessage(id, text);
        // Idling 100 ms lets posted work finish before the caller asserts.
        GameHost.idleFor(100);
    }

    private static String ask(int id) {
        // Sends empty text; only the returned string matters.
        return ModuleProvider.get().onReceiveCppMessageAndReturn(id, "");
    }

    private static List<String> received() {
        return UnityPlayer.getReceivedMessages();
    }

    private static void setMetaData(String key, String value) {
        Context app = RuntimeEnvironment.getApplication();
        // Writes into the installed package's meta-data, which MetaDataUtils reads on every call,
        // so the change applies at once.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(key, value);
    }

    private static List<String> adTexts() {
        return GameHost.texts(AdsUtils.getSDKViewFrame());
    }

    /** The view in the ad layer whose text starts with the prefix. */
    private static View adView(View view, String prefix) {
        // Searches depth-first and returns the first match in child order, or null when nothing
        // matches.
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(prefix)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = adView(((ViewGroup) view).getChildAt(i), prefix);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void bannerShowsTheFirstReadySourceAtTopOrBottomAndHides() throws Exception {
        // A third field of -1 asks for the top placement.
        send(_ACTION_VOID_SHOW_BANNER, "0,0,-1");
        assertEquals("1", ask(_ACTION_BOOL_IS_BANNER_SHOWN));
        assertTrue(adTexts().toString(), adTexts().stream().anyMatch(t -> t.startsWith("广告 vivo-native-banner")));
        assertFalse(adTexts().stream().anyMatch(t -> t.startsWith("广告 vivo-sdk-banner")));
        // The size answer must read "{100,h}" with a positive height h.
        assertTrue(ask(_ACTION_STRING_GET_BANNER_SIZE).matches("\\{100,[1-9]\\d*\\}"));
        View banner = adView(AdsUtils.getSDKViewFrame(), "广告 vivo-native-banner");
        // Two parents up from the title is the view positioned in the ad layer.
        View placed = (View) banner.getParent().getParent();
        assertEquals(0, placed.getTop());
        // The banner keeps its ad until the refresh interval (45 s) has passed.
        String title = ((TextView) banner).getText().toString();
        // Wall time passes here as well as looper time, yet the title must stay the same.
        Thread.sleep(500);
        GameHost.idleFor(100);
        assertEquals(title, ((TextView) banner).getText().toString());

        send(_ACTION_VOID_SHOW_BANNER, "0,0,0");
        assertTrue(placed.getTop() > 0);
        // At the bottom, the view's bottom edge meets its parent's height.
        assertEquals(((View) placed.getParent()).getHeight(), placed.getBottom());
        // A top show after a bottom show places the banner at the top again.
        send(_ACTION_VOID_SHOW_BANNER, "0,0,-1");
        assertEquals(0, placed.getTop());
        // The reported height matches the placed view's own height.
        assertEquals("{100," + placed.getHeight() + "}", ask(_ACTION_STRING_GET_BANNER_SIZE));

        send(_ACTION_VOID_HIDE_BANNER, "");
        assertEquals("0", ask(_ACTION_BOOL_IS_BANNER_SHOWN));
        // A hidden banner reports zero size.
        assertEquals("{0,0}", ask(_ACTION_STRING_GET_BANNER_SIZE));
    }

    /**
     * Closing with "×" blocks a new show for the show interval; after 45 s of idling the banner
     * shows again.
     */
    @Test
    public void closedBannerStaysAwayForTheShowInterval() {
        send(_ACTION_VOID_SHOW_BANNER, "0,0,0");
        View close = adView(AdsUtils.getSDKViewFrame(), "×");
        close.performClick();
        GameHost.idleFor(1000);

        send(_ACTION_VOID_SHOW_BANNER, "0,0,0");
        assertEquals("0", ask(_ACTION_BOOL_IS_BANNER_SHOWN));

        GameHost.idleFor(45 * 1000);
        send(_ACTION_VOID_SHOW_BANNER, "0,0,0");
        assertEquals("1", ask(_ACTION_BOOL_IS_BANNER_SHOWN));
    }

    @Test
    public void bannerAdsOffByMetaDataShowNothing() {
        setMetaData("enable_banner_ad", "false");
        send(_ACTION_VOID_SHOW_BANNER, "0,0,0");
        assertEquals("0", ask(_ACTION_BOOL_IS_BANNER_SHOWN));
    }

    /**
     * Sources 0 to 2 show no dialog and send no message. Source 3 shows the native interstitial,
     * or the promote one whenever the exposure count plus 2 is a multiple of 6.
     */
    @Test
    public void interstitialsFollowSourceTurnAndPriority() {
        for (String source : new String[]{"0", "1", "2"}) {
            send(_ACTION_VOID_SHOW_INTERSTITIAL, source);
        }
        assertNull(GameHost.topDialog());
        assertTrue(received().isEmpty());

        // Requests until the promote interstitial's turn; every other one shows the native one.
        boolean promoteShown = false;
        for (int i = 0; i < 6 && !promoteShown; i++) {
            // Predicts the turn from the exposure count: at count 4, (4 + 2) % 6 is 0, so the
            // promote ad shows; at count 0 the result is 2, so the native one shows.
            boolean promoteTurn = (AdsEventRecord.get().getAdExposureCount("interstitial") + 2) % 6 == 0;
            UnityPlayer.clearReceivedMessages();
            send(_ACTION_VOID_SHOW_INTERSTITIAL, "3");
            List<String> texts = GameHost.texts(GameHost.topDialog().getWindow().getDecorView());
            if (promoteTurn) {
                assertEquals("推荐游戏", texts.get(0));
                assertTrue(GameHost.press("打开"));
                // Pressing the open button on the promote ad adds 122|||2 between 119|||2 and
                // 120|||2, which the native ad also sends.
                assertEquals("[119|||2, 122|||2, 120|||2]", received().toString());
                promoteShown = true;
            } else {
                assertTrue(texts.toString(), texts.get(0).startsWith("广告 vivo-native-interstitial"));
                assertTrue(GameHost.press("×"));
                assertEquals("[119|||2, 120|||2]", received().toString());
                // Skipped when the next request is the promote turn, which the test does not
                // expect to be blocked.
                if ((AdsEventRecord.get().getAdExposureCount("interstitial") + 2) % 6 != 0) {
                    // No interstitial within the show interval (4 s) after a close.
                    send(_ACTION_VOID_SHOW_INTERSTITIAL, "3");
                    assertNull(GameHost.topDialog());
                }
                // Waits out the show interval so the loop's next request is allowed.
                GameHost.idleFor(4000);
            }
        }
        assertTrue(promoteShown);

        // The click on the promote ad brings the supplement interstitial on the next resume.
        mGameController.pause().resume();
        // Idling after the pause and resume lets the supplement dialog open before the check.
        GameHost.idleFor(100);
        assertTrue(GameHost.texts(GameHost.topDialog().getWindow().getDecorView()).get(0)
                .startsWith("广告 vivo-supplement-promo-interstitial"));
    }

    @Test
    public void readinessIsFalseOfflineAndInterstitialsAreAskedAtMostEveryTenSeconds() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = manager.getActiveNetworkInfo();
        // A null active network makes NetworkUtils report offline, so both ready checks answer
        // "0".
        shadowOf(manager).setActiveNetworkInfo(null);
        assertEquals("0", ask(_ACTION_BOOL_IS_INTERSTITIAL_READY));
        assertEquals("0", ask(_ACTION_BOOL_IS_REWARDED_READY));

        shadowOf(manager).setActiveNetworkInfo(online);
        assertEquals("1", ask(_ACTION_BOOL_IS_INTERSTITIAL_READY));
        // An immediate second check answers "0", because interstitial readiness is granted at most
        // once per ten seconds; rewarded readiness still answers "1".
        assertEquals("0", ask(_ACTION_BOOL_IS_INTERSTITIAL_READY));
        assertEquals("1", ask(_ACTION_BOOL_IS_REWARDED_READY));
    }

    @Test
    public void watchedRewardedVideoReportsStartDoneAndClose() {
        assertEquals("1", ask(_ACTION_BOOL_IS_REWARDED_READY));
        send(_ACTION_VOID_SHOW_REWARDED, "");
        assertTrue(GameHost.texts(GameHost.topDialog().getWindow().getDecorView()).get(0)
                .startsWith("广告 vivo-rewarded-video"));
        // Dismissing the dialog ends the video; the test expects three messages with text 3, in
        // the order 54, 53, 55.
        GameHost.topDialog().dismiss();
        GameHost.idleFor(100);
        assertEquals("[54|||3, 53|||3, 55|||3]", received().toString());
    }

    @Test
    public void feedListShowsClicksHidesAndRefreshesOnResume() {
        // Four fields split by "|||"; the third, 400, becomes the frame's width in pixels.
        send(_ACTION_VOID_SHOW_FEEDLIST, "0.5|||0.3|||400|||200");
        assertEquals("[141|||]", received().toString());
        View feed = adView(AdsUtils.getSDKViewFrame(), "广告 vivo-feed-list");
        View frame = (View) feed.getParent().getParent();
        assertEquals(400, frame.getLayoutParams().width);

        String shownTitle = ((TextView) feed).getText().toString();
        // Clicking the frame sends 122|||6. The resume after it sends a second 141||| and loads a
        // different title.
        frame.performClick();
        GameHost.idleFor(100);
        mGameController.pause().resume();
        assertEquals("[141|||, 122|||6, 141|||]", received().toString());
        assertFalse(shownTitle.equals(((TextView) feed).getText().toString()));

        send(_ACTION_VOID_HIDE_FEEDLIST, "");
        // Hiding sends 142||| as the last message and removes the feed view from the ad layer.
        assertEquals("142|||", received().get(received().size() - 1));
        assertNull(adView(AdsUtils.getSDKViewFrame(), "广告 vivo-feed-list"));
    }

    @Test
    public void floatIconShowsAtTheComputedPlaceAndHideReloadsIt() {
        // Sends two fractions, 0.8 and 0.3, split by "|||".
        send(VIVOGameAdsModule._ACTION_VOID_CALLBACK_FLOATICON_SHOW, "0.8|||0.3");
        View icon = adView(mGame.getWindow().getDecorView(), "广告 vivo-float-icon");
        android.util.DisplayMetrics metrics = mGame.getResources().getDisplayMetrics();
        android.widget.FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) icon.getLayoutParams();
        // The left margin is width times 0.8; a 1080 px wide screen gives 864.
        assertEquals((int) (metrics.widthPixels * 0.8f), params.leftMargin);
        // The top margin is height times 0.7 minus a sixth of the width; at 1080 by 1920 this
        // gives 1344 - 180 = 1164.
        assertEquals((int) (metrics.heightPixels * 0.7f - metrics.widthPixels / 6), params.topMargin);

        send(VIVOGameAdsModule._ACTION_VOID_CALLBACK_FLOATICON_HIDE, "");
        assertNull(adView(mGame.getWindow().getDecorView(), "广告 vivo-float-icon"));
        // A show after a hide puts the icon back, so hiding does not end the feature.
        send(VIVOGameAdsModule._ACTION_VOID_CALLBACK_FLOATICON_SHOW, "0.8|||0.3");
        assertNotNull(adView(mGame.getWindow().getDecorView(), "广告 vivo-float-icon"));
    }
}
