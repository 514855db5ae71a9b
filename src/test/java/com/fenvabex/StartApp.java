/*
 * Runs the app by hand under Robolectric as a single test: it starts the order server, launches
 * with the given extras and replays a file of game messages line by line. Each line is one
 * command: wait for some seconds, press a button text, dismiss the top dialog, ask with ? for a
 * message's return value, or send a message number with its argument. mDialogsSeen counts the
 * recorded dialogs already printed, so each dialog is printed once, after the command that showed
 * it.
 */
package com.fenvabex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;

import com.fenvabex.modules.ModuleProvider;

import example.shopapi.OrderServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The program's start under Robolectric (not a test: the suite does not run it). See README.
 * -Dstart.messages=<file> names the game's message file, -Dstart.extras=k=v,... the launch extras.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private static OrderServer sServer;
    private int mDialogsSeen;

    @BeforeClass
    public static void startOrderServer() throws Exception {
        sServer = GameHost.startOrderServer();
    }

    @AfterClass
    public static void stopOrderServer() {
        GameHost.stopOrderServer(sServer);
    }

    @Test
    public void run() throws Exception {
        Bundle extras = new Bundle();
        // An empty property yields one empty pair, which the = check skips. Only the first =
        // splits a pair, so a=b=c gives key a and value b=c.
        for (String pair : System.getProperty("start.extras", "").split(",")) {
            if (pair.contains("=")) {
                extras.putString(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            }
        }
        // launch returns null when the game activity was not reached within ten activities, or
        // within 30 s of looper time between two starts.
        if (GameHost.launch(extras) == null) {
            throw new IllegalStateException("the game activity did not start");
        }
        printNewDialogs();
        String file = System.getProperty("start.messages");
        if (file == null) {
            return;
        }
        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            line = line.trim();
            // Blank lines and lines starting with # are skipped.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            play(line);
            // Drains the looper after each command so that posted work runs before new dialogs are
            // printed.
            shadowOf(Looper.getMainLooper()).idle();
            printNewDialogs();
        }
    }

    private void play(String line) {
        // Only the first space splits, so press OK now gives command press and text OK now.
        String[] parts = line.split(" ", 2);
        String rest = parts.length > 1 ? parts[1] : "";
        switch (parts[0]) {
            case "wait":
                // Seconds may be fractional: wait 1.5 advances the looper by 1500 ms.
                GameHost.idleFor((long) (Double.parseDouble(rest) * 1000));
                break;
            case "press":
                if (!GameHost.press(rest)) {
                    System.out.println("no button \"" + rest + "\" on top");
                }
                break;
            case "dismiss":
                Dialog dialog = GameHost.topDialog();
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            case "?":
                // ? 152 sends message 152 with an empty argument and prints what it returns.
                String[] ask = rest.split(" ", 2);
                System.out.println("answer: " + ModuleProvider.get().onReceiveCppMessageAndReturn(
                        Integer.parseInt(ask[0]), ask.length > 1 ? ask[1] : ""));
                break;
            default:
                // Any other first word must be a message number; anything else throws
                // NumberFormatException and ends the run.
                ModuleProvider.get().onReceiveCppMessage(Integer.parseInt(parts[0]), rest);
        }
    }

    private void printNewDialogs() {
        // Starts from the count already printed and prints dialogs in the order shown, whether or
        // not they still show.
        for (; mDialogsSeen < ShadowDialog.getShownDialogs().size(); mDialogsSeen++) {
            Dialog dialog = ShadowDialog.getShownDialogs().get(mDialogsSeen);
            System.out.println("dialog shown: " + GameHost.texts(dialog.getWindow().getDecorView()));
        }
    }
}
