/*
 * Walks the launch flow as one Robolectric run. A local config server is started once for the
 * class, on port 8765, from a folder of files. The run inspects the splash and its privacy dialog,
 * presses the agree button, and builds the main activity from the intent the splash started. After
 * each step, step drains the main looper and prints only the log lines added since the step
 * before.
 */
package com.calreto.pool2018free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evrimex.core.ovm.model.ServerAdConfig;
import com.evrimex.core.util.common.ZyLog;
import com.unity3d.player.UnityPlayer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import adconfig.AdConfigServer;

/**
 * The README's start: runs the launcher in Robolectric, with the ad-config server stand-in on
 * this machine, and prints what the user sees at each step, what Unity is sent and the ad layer's
 * log. Not a test (surefire's default run leaves it out).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private static AdConfigServer server;
    /**
     * Index of the first log entry not yet printed; kept across steps so each step shows only its
     * own lines.
     */
    private int mShown = 0;

    @BeforeClass
    public static void startConfigServer() throws Exception {
        server = new AdConfigServer(8765, new File("stubs/adconfig"));
    }

    @AfterClass
    public static void stopConfigServer() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        // Waits up to 100 rounds of 50 ms, about 5 s, for the reward plans, idling the main looper
        // each round so results posted to it are applied.
        for (int i = 0; i < 100 && ServerAdConfig.getConfig().getOvmPlanReward().isEmpty(); i++) {
            Thread.sleep(50);
            idle();
        }
        step("Application started (Dayz.appInit), plans fetched from the ad-config server");

        PoolSplashActivity splash = Robolectric.buildActivity(PoolSplashActivity.class).setup().get();
        step("Launcher: splash");
        // Prints the name of the resource the badge drawable was created from, rather than its id
        // number.
        System.out.println("   age badge: " + splash.getResources().getResourceEntryName(shadowOf(splash.ageBadge.getDrawable()).getCreatedFromResId()));
        for (TextView text : texts(splash.findViewById(android.R.id.content))) {
            System.out.println("   information line: " + text.getText());
        }
        // The most recent dialog at this point is the one the splash opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button agree = null;
        System.out.println("   privacy dialog:");
        for (TextView text : texts(dialog.getWindow().getDecorView())) {
            System.out.println("     " + (text instanceof Button ? "[" + text.getText() + "]" : text.getText()));
            if (text instanceof Button && "同意并进入".contentEquals(text.getText())) agree = (Button) text;
        }

        agree.performClick();
        step("Pressed 同意并进入");
        // Built from the intent the splash started once agreement was given, so the main activity
        // gets whatever that intent carries.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        step("MainActivity started (AMG and Dayz.gameInit)");
        AMG.StartService();
        step("Unity called AMG.StartService()");
        // Moves the looper's clock 3 s forward so work the splash delayed gets to run before its
        // finishing state is read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        System.out.println("== Splash closed after 3 s: " + splash.isFinishing());

        // A second splash, on the state stored by the first run, starts its next activity without
        // showing the dialog.
        PoolSplashActivity again = Robolectric.buildActivity(PoolSplashActivity.class).setup().get();
        Intent next = shadowOf(again).getNextStartedActivity();
        step("Second launch: no dialog, straight into " + next.getComponent().getShortClassName());
        main.pause().stop().destroy();
        step("MainActivity closed");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void step(String what) {
        // Idles first so work still queued on the main looper has logged before anything is
        // printed.
        idle();
        System.out.println("== " + what);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; mShown < logs.size(); mShown++) {
            ShadowLog.LogItem item = logs.get(mShown);
            if (UnityPlayer.TAG.equals(item.tag)) System.out.println("   Unity <- " + item.msg);
            if (ZyLog.TAG.equals(item.tag)) System.out.println("   ad layer: " + item.msg);
        }
    }

    private static List<TextView> texts(View view) {
        List<TextView> out = new ArrayList<TextView>();
        // Button extends TextView, so buttons are collected too; the walk is depth first in child
        // order.
        if (view instanceof TextView) out.add((TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
