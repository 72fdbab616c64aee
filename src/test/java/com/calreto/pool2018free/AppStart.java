package com.calreto.pool2018free;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The README's start: runs the app in Robolectric as Unity's host starts it and prints each step
 * and what Unity is sent. Not a test (surefire's default run leaves it out).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private int mShown = 0;

    @Test
    public void start() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        main.create();
        step("MainActivity created");
        main.start();
        step("MainActivity started");
        main.postCreate(null).resume().visible().topActivityResumed(true);
        step("MainActivity resumed");
        AMG.StartService();
        step("Unity called AMG.StartService()");
        main.pause().stop().destroy();
        step("MainActivity closed");
    }

    private void step(String what) {
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + what);
        java.util.List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("Unity");
        for (; mShown < sent.size(); mShown++) {
            System.out.println("   Unity <- " + sent.get(mShown).msg);
        }
    }
}
