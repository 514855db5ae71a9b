/*
 * Drives the app from outside under Robolectric. launch registers Picasso's provider, grants the
 * splash's permissions and follows each started activity until the class named by the
 * game_activity meta-data is up. idleFor moves the main looper's clock in 100 ms steps, with a
 * short real sleep before each step. waitFor only drains tasks that are already due until a
 * condition holds. topDialog, press and texts read and click the dialogs Robolectric records, and
 * startOrderServer and stopOrderServer pair a local order server with the fenvabex.server system
 * property.
 */
package com.fenvabex;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvabex.utils.MetaDataUtils;
import com.squareup.picasso.PicassoProvider;

import example.shopapi.OrderServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Plays the hosts' part under Robolectric, for StartApp and the tests: the system (provider,
 * permissions, activity starts) and the passing of time on the main looper.
 */
public class GameHost {
    /**
     * Looper time per poll: launch waits for the next activity in these units and idleFor advances
     * the clock by them, so idleFor(250) runs steps of 100, 100 and 50.
     */
    private static final long STEP_MS = 100;

    /**
     * Launches the app from its launcher with the extras and follows every started activity until
     * the game activity (meta-data game_activity) is up; prints each activity started. The user
     * has granted the permissions that the splash asks for.
     */
    public static ActivityController<? extends Activity> launch(Bundle extras) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registered under the package name plus this suffix before the first activity is built,
        // so code that reaches Picasso during activity setup finds the provider.
        Robolectric.setupContentProvider(PicassoProvider.class, app.getPackageName() + ".com.squareup.picasso");
        // Granted up front so the splash does not stop at its permission request.
        grantPermissions();
        // Starts from the launcher intent, so the manifest's launcher activity is the first one
        // built.
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (extras != null) {
            next.putExtras(extras);
        }
        String gameActivity = MetaDataUtils.getStringValue("game_activity");
        // At most ten activities are followed. If an activity starts nothing within 30 s of looper
        // time, next stays null, the loop ends and launch returns null, which StartApp treats as
        // an error.
        for (int i = 0; i < 10 && next != null; i++) {
            ActivityController<? extends Activity> controller = start(next);
            // Compared by class name with the meta-data string, so only that exact class ends the
            // chain.
            if (controller.get().getClass().getName().equals(gameActivity)) {
                return controller;
            }
            // Cleared so the inner loop polls until this activity starts another;
            // getNextStartedActivity consumes each intent it returns.
            next = null;
            // Polls every 100 ms of looper time for up to 30 000 ms, which leaves room for a
            // splash that waits some seconds before moving on.
            for (long t = 0; t < 30 * 1000 && next == null; t += STEP_MS) {
                idleFor(STEP_MS);
                next = shadowOf(app).getNextStartedActivity();
            }
        }
        return null;
    }

    private static ActivityController<? extends Activity> start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> activityClass =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("activity started: " + activityClass.getName());
        // setup runs create, start, postCreate, resume and visible, so the activity is resumed
        // before launch compares its class.
        return Robolectric.buildActivity(activityClass, intent).setup();
    }

    public static void grantPermissions() {
        // Granted on the application shadow, so permission checks made by every activity see them.
        // These are the four that LaunchTest expects the splash to request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Starts the order server stand-in with the shop's catalogue and points the app's server URLs
     * at it (fenvabex.server).
     */
    public static OrderServer startOrderServer() throws IOException {
        OrderServer server = new OrderServer();
        server.addProduct("coin_100", "100金币", "一小袋金币", 600);
        server.addProduct("gem_10", "10宝石", "一把宝石", 1299);
        server.start();
        // The app reads its server URL from this property, so it must be set before a purchase
        // starts; stopOrderServer clears it.
        System.setProperty("fenvabex.server", server.getUrl());
        return server;
    }

    public static void stopOrderServer(OrderServer server) {
        server.stop();
        System.clearProperty("fenvabex.server");
    }

    /**
     * Lets the time pass on the main looper, in steps, giving background threads a moment each.
     */
    public static void idleFor(long ms) {
        // The last step is shorter when ms is not a multiple of STEP_MS, so the clock moves by
        // exactly ms. With ms = 0 no step runs and only the final idle does.
        for (long t = 0; t < ms; t += STEP_MS) {
            // A 2 ms real sleep before each step lets worker threads post their callbacks before
            // the clock passes them.
            pause(2);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(STEP_MS, ms - t)));
        }
        // Runs tasks that the last step made due, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper without moving its clock until the condition holds (at most 10 s of real
     * time), e.g. for answers of a server.
     */
    public static boolean waitFor(BooleanSupplier condition) {
        // The deadline is wall-clock time because the awaited work runs on real threads. The
        // looper clock never moves here, so delayed main-thread tasks stay pending.
        long end = System.currentTimeMillis() + 10 * 1000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            pause(10);
            // idle runs only tasks that are already due.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return true;
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of throwing, so the caller can still see the
            // interrupt.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * The last shown dialog that is still showing, or null.
     */
    public static Dialog topDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Walks back from the newest shown dialog and skips dismissed ones, so a closed dialog
        // yields the one shown before it.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /**
     * Presses the view showing the text in the dialog on top; false when there is none.
     */
    public static boolean press(String text) {
        Dialog dialog = topDialog();
        // Only the top dialog's decor view is searched; dialogs beneath it are never considered.
        View view = dialog == null ? null : findText(dialog.getWindow().getDecorView(), text);
        if (view == null) {
            return false;
        }
        view.performClick();
        // Drains the looper so that dismissals and callbacks posted by the click have run when
        // press returns.
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    private static View findText(View view, String text) {
        // Requires an exact match of the whole text on a view that is shown; the first match in
        // depth-first child order wins.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Every text below the view that is not hidden, in layout order.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // An INVISIBLE or GONE view hides its whole subtree, so its children are not visited.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Empty texts add no entry, and a parent's text comes before its children's texts.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.addAll(texts(group.getChildAt(i)));
            }
        }
        return texts;
    }
}
