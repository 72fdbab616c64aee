/*
 * Drives the launch flow under Robolectric. PoolSplashActivity picks an age badge from the
 * ZY_ADAPTIVE_AGE manifest value and shows a privacy dialog; agreeing records consent in
 * SecurePrefs and starts MainActivity, and cancelling finishes the splash. One AdConfigServer for
 * the whole class serves stubs/adconfig, so the app's start-up fetch of ad plans has something to
 * load. The last test passes the splash's start intent on to MainActivity and checks the bridge,
 * ad layer, float menu and UMeng calls together. Views are found by their visible text, and log
 * checks count ShadowLog entries by tag.
 */
package com.calreto.pool2018free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrimex.core.data.SdkOptional;
import com.evrimex.core.ovm.model.ServerAdConfig;
import com.evrimex.dev.Dayz;
import com.umeng.analytics.MobclickAgent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;

import adconfig.AdConfigServer;
import floatmenu.FloatMenuManager;
import secureprefs.SecurePrefs;
import ui.splash.PrivacySpan;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    /**
     * Static so that one server serves every test in the class; it is started once and stopped
     * after the last test.
     */
    private static AdConfigServer server;

    /** The manifest's ZY_DOMAIN names this machine's port 8765; the app's start fetches from it. */
    @BeforeClass
    public static void startConfigServer() throws Exception {
        // The directory path is relative, so it resolves against the working directory of the test
        // run.
        server = new AdConfigServer(8765, new File("stubs/adconfig"));
    }

    @AfterClass
    public static void stopConfigServer() {
        server.stop();
    }

    @Test
    public void ageBadgeFollowsTheSetting() {
        // Each row is {ZY_ADAPTIVE_AGE, expected drawable}. The value 3 expects zy_age_12, so a
        // value other than 8, 12 or 16 falls back to the 12 badge, and each row changes the badge
        // from the row before.
        int[][] cases = {{8, R.drawable.zy_age_8}, {16, R.drawable.zy_age_16}, {12, R.drawable.zy_age_12}, {3, R.drawable.zy_age_12}};
        for (int[] c : cases) {
            // The metadata is changed in place before each build, so the splash built next reads
            // the new age; nothing resets it between rows.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                    .applicationInfo.metaData.putInt("ZY_ADAPTIVE_AGE", c[0]);
            PoolSplashActivity splash = Robolectric.buildActivity(PoolSplashActivity.class).setup().get();
            // Compares the resource id the badge drawable was loaded from.
            assertEquals(c[1], shadowOf(splash.ageBadge.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void agreeingEntersTheGameAndClosesTheSplashAfterThreeSeconds() {
        PoolSplashActivity splash = Robolectric.buildActivity(PoolSplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(find(dialog.getWindow().getDecorView(), "隐私政策"));
        // Nothing may start before the user answers the dialog.
        assertNull(shadowOf(splash).getNextStartedActivity());

        find(dialog.getWindow().getDecorView(), "同意并进入").performClick();
        assertTrue(SecurePrefs.isPrivacyAgreed());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Finishing is posted with a delay rather than done at once, so the splash is still open
        // until the looper's clock moves on 3 s.
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());

        // Agreed: the next launch goes straight in.
        PoolSplashActivity again = Robolectric.buildActivity(PoolSplashActivity.class).setup().get();
        // Passes when no new dialog appeared, because the latest is still the old one, or when the
        // newer dialog is not showing.
        assertFalse(ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSplashHasNoTitleBar() {
        PoolSplashActivity splash = Robolectric.buildActivity(PoolSplashActivity.class).setup().get();
        // A null lookup for the framework's action_bar_container id means no action bar was put
        // into the window.
        assertNull(splash.getWindow().getDecorView().findViewById(
                Resources.getSystem().getIdentifier("action_bar_container", "id", "android")));
    }

    @Test
    public void cancellingClosesTheSplashAndTheLinkOpensThePolicy() {
        PoolSplashActivity splash = Robolectric.buildActivity(PoolSplashActivity.class).setup().get();
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        TextView message = (TextView) find(root, "《隐私政策》");
        Spanned text = (Spanned) message.getText();
        // Calls the first PrivacySpan's onClick directly instead of simulating a touch; the intent
        // it starts must carry the zy_user_privacy string as its data.
        text.getSpans(0, text.length(), PrivacySpan.class)[0].onClick(message);
        assertEquals(Uri.parse(splash.getString(R.string.zy_user_privacy)), shadowOf(splash).getNextStartedActivity().getData());

        find(root, "取消").performClick();
        assertTrue(splash.isFinishing());
        assertFalse(SecurePrefs.isPrivacyAgreed());
        // getNextStartedActivity consumes the queue, so the policy intent taken above does not
        // count here; cancelling starts nothing further.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void withoutPrivacyUrlTheSplashGoesStraightIn() {
        // An empty privacy URL makes the splash skip the dialog, yet consent is still recorded.
        SdkOptional.get().setConfig(new SdkOptional.OptionalConfig(""));
        PoolSplashActivity splash = Robolectric.buildActivity(PoolSplashActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(SecurePrefs.isPrivacyAgreed());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theWholeStartJoinsTheBridgeAndTheAdLayer() throws Exception {
        // Waits up to 100 turns of 50 ms (5 s) for the start-up fetch to fill the reward plans,
        // idling the main looper each turn so that results posted back to it are applied.
        for (int i = 0; i < 100 && ServerAdConfig.getConfig().getOvmPlanReward().isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("reward_rotate", ServerAdConfig.getConfig().getOvmPlanReward().get(0).getPlan_name());

        PoolSplashActivity splash = Robolectric.buildActivity(PoolSplashActivity.class).setup().get();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "同意并进入").performClick();
        Intent enter = shadowOf(splash).getNextStartedActivity();
        // MainActivity gets the same intent the splash started, so any extras it set carry over.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, enter).setup();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(logged(AMG.TAG, "initOnCreate: done"));
        assertTrue(Dayz.getInstance().isReadyAdReward());
        assertTrue(Dayz.getInstance().isReadyAdVideo());
        assertNotNull(FloatMenuManager.Holder.INSTANCE.menuView);

        // Counted before pause and resume, so exactly one more disableBroadcastReceiver line
        // proves that onResume ran once.
        int resumed = count(AMG.TAG, "disableBroadcastReceiver");
        // Cleared so that index 0 and 1 can only be the pause and resume reports that follow.
        MobclickAgent.sent.clear();
        main.pause().resume();
        assertEquals(resumed + 1, count(AMG.TAG, "disableBroadcastReceiver"));
        assertTrue(MobclickAgent.sent.get(0).startsWith("onPause"));
        assertTrue(MobclickAgent.sent.get(1).startsWith("onResume"));
    }

    /**
     * Depth-first, returns the first TextView in tree order whose text contains the given text, or
     * null; callers use the result without a null check.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static boolean logged(String tag, String text) {
        return count(tag, text) > 0;
    }

    /**
     * Counts substring matches in the messages under one tag.
     */
    private static int count(String tag, String text) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) n++;
        }
        return n;
    }
}
