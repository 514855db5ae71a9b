/*
 * Checks the start-up path from the launcher through the splash to the Unity game activity, driven
 * by GameHost. The fromPackage extra decides the answer to message 152. Splash meta-data and
 * permission results decide whether the splash moves on at once, shows its settings dialog or goes
 * on after settings. The exit message ends the game only through its dialog's exit button. The
 * last test checks that a registered class hides the navigation bar when it resumes.
 */
package com.fenvabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.fenvabex.ads.vivo.VIVOSplashActivity;
import com.fenvabex.modules.MainModule;
import com.fenvabex.modules.ModuleProvider;
import com.fenvabex.utils.AppHelper;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Extras carrying the launching package under fromPackage, which launch puts on the launcher
     * intent.
     */
    private static Bundle fromPackage(String name) {
        Bundle extras = new Bundle();
        extras.putString("fromPackage", name);
        return extras;
    }

    private static long liveTimers() {
        // Counts live threads whose names start with Timer-, the default name of java.util.Timer
        // threads, so a cancelled timer shows as one thread fewer once its thread ends.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void launcherLeadsThroughTheSplashToTheGameActivity() throws Exception {
        ActivityController<? extends Activity> controller = GameHost.launch(fromPackage("com.vivo.game"));
        Activity game = controller.get();

        assertTrue(game instanceof UnityPlayerActivity);
        assertSame(game, ModuleProvider.get().getActivity());
        // Message 152 answers 1 for a launch from this package; the next test gets 0 for a launch
        // from another package.
        assertEquals("1", ModuleProvider.get().onReceiveCppMessageAndReturn(152, ""));

        // Destroying the game activity stops the native banner's refresh timer.
        long timers = liveTimers();
        controller.pause().stop().destroy();
        // The count is taken before destroy, and the wait allows for the timer thread ending on
        // its own schedule.
        assertTrue(GameHost.waitFor(() -> liveTimers() == timers - 1));
    }

    @Test
    public void gameCenterCheckAnswersZeroForOtherLaunches() throws Exception {
        GameHost.launch(fromPackage("com.android.launcher"));
        assertEquals("0", ModuleProvider.get().onReceiveCppMessageAndReturn(152, ""));
    }

    @Test
    public void splashAdsOffStartTheGameAtOnce() {
        // Edits the meta-data held in the package manager before the splash is built, so the
        // splash reads enable_splash_ad as false.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .applicationInfo.metaData.putString("enable_splash_ad", "false");

        VIVOSplashActivity splash = Robolectric.buildActivity(VIVOSplashActivity.class).setup().get();

        assertEquals(UnityPlayerActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // The splash also finishes itself after starting the game.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void deniedPermissionLeadsToTheSettingsDialog() {
        VIVOSplashActivity splash = Robolectric.buildActivity(VIVOSplashActivity.class).setup().get();
        // The array recorded from the splash's request is passed back, so each result lines up
        // with its permission by position.
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        assertEquals(4, asked.length);

        // Location denied, phone and storage granted: one dialog, and no splash ad behind it.
        int[] results = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        // Request code 1 is the code this test delivers the result with.
        splash.onRequestPermissionsResult(1, asked, results);
        // Lets the result handling post and show its dialog.
        GameHost.idleFor(100);

        // Exactly one dialog has been shown since the activity was built.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // The first visible text in layout order is the dialog's title.
        assertEquals("需要权限", GameHost.texts(GameHost.topDialog().getWindow().getDecorView()).get(0));
        assertTrue(GameHost.press("取消"));
        // Cancelling the settings dialog finishes the splash instead of going on.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void permissionsGrantedInTheSettingsLeadOnToTheGame() {
        VIVOSplashActivity splash = Robolectric.buildActivity(VIVOSplashActivity.class).setup().get();
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        // With all four denied, the same dialog offers its settings button.
        splash.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(GameHost.press("去设置"));
        // The settings screen is started for a result, and its intent is kept so the result can be
        // sent back.
        Intent settings = shadowOf(splash).getNextStartedActivityForResult().intent;

        // Granted before the result arrives, as if the user had switched them on in settings.
        GameHost.grantPermissions();
        // The result code is RESULT_CANCELED, so going on depends on the permissions now held and
        // not on the code.
        shadowOf(splash).receiveResult(settings, Activity.RESULT_CANCELED, null);
        // Up to 6 s of looper time covers any delay the splash has before it starts the game.
        GameHost.idleFor(6000);
        assertEquals(UnityPlayerActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void exitMessageEndsTheAppThroughTheVivoExitDialog() throws Exception {
        Activity game = GameHost.launch(null).get();

        // The first exit message only opens the dialog; the activity keeps running until its exit
        // button is pressed.
        ModuleProvider.get().onReceiveCppMessage(MainModule._ACTION_VOID_EXIT_GAME, "");
        assertFalse(game.isFinishing());
        assertTrue(GameHost.press("取消"));
        assertFalse(game.isFinishing());

        ModuleProvider.get().onReceiveCppMessage(MainModule._ACTION_VOID_EXIT_GAME, "");
        assertTrue(GameHost.press("退出"));
        assertTrue(game.isFinishing());
    }

    @Test
    public void registeredActivitiesHideTheNavigationBarOnResume() {
        ActivityController<UnityPlayerActivity> controller =
                Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        View decor = controller.get().getWindow().getDecorView();
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        AppHelper.addNeedHideNavigationBarClass(UnityPlayerActivity.class.getName());
        // Registering after setup takes effect only at the next resume, hence the pause and
        // resume.
        controller.pause().resume();

        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY,
                decor.getSystemUiVisibility() & (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY));
    }
}
