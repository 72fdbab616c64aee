/*
 * Gives each bridge test a MainActivity started with a plain ACTION_MAIN intent before the test
 * and shut down after it, with helpers that read the Unity log. launch always idles the main
 * looper after setup, so work posted from onCreate and onResume has run before a test looks. sent
 * picks the AMGAndroid_<method> calls out of the "Unity" log tag, and await polls it while running
 * the looper so messages posted from background threads arrive.
 */
package com.calreto.pool2018free;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts MainActivity as Unity's host does and reads what the Unity stand-in was sent.
 */
public abstract class BridgeTestBase {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void launch() {
        controller = launch(new Intent(Intent.ACTION_MAIN));
        activity = controller.get();
    }

    @After
    public void close() {
        // Walks the activity down through pause and stop before destroy, the order the platform
        // uses, so each teardown callback runs.
        controller.pause().stop().destroy();
    }

    protected static ActivityController<MainActivity> launch(Intent intent) {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // setup only drives the lifecycle callbacks; anything they post to the main looper runs
        // only when the looper is idled.
        idle();
        return c;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts sent to Unity as AMGAndroid_<method>, oldest first. */
    protected static List<String> sent(String method) {
        String prefix = "AMGAndroidManager.AMGAndroid_" + method + "(";
        List<String> out = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            // Keeps the argument text: for method "onInit", the log line
            // "AMGAndroidManager.AMGAndroid_onInit(ok)" gives "ok", because the prefix is cut off
            // and the last character is dropped.
            if (item.msg.startsWith(prefix)) out.add(item.msg.substring(prefix.length(), item.msg.length() - 1));
        }
        return out;
    }

    /** Waits up to 10 s for background work to send the message, running the main looper meanwhile. */
    protected static List<String> await(String method) throws InterruptedException {
        // 100 turns of 100 ms is about 10 s; the loop stops at the first match, and after the
        // timeout the list may still be empty.
        for (int i = 0; i < 100 && sent(method).isEmpty(); i++) {
            Thread.sleep(100);
            idle();
        }
        return sent(method);
    }

    protected static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }
}
