/*
 * Exercises the Dayz ad layer under Robolectric in the order the game uses it. setUp clears the
 * singletons an earlier test left behind, sets the Xiaomi slot ids and the SecurePrefs store, then
 * runs appInit against a local AdConfigServer on a free port and gameInit on a fresh Activity.
 * Static switches on MimoSdk and MiCommplatform steer load, show and exit results, and tearDown
 * puts them back. Time moves only through idle(seconds) on the main looper. Listener callbacks are
 * collected as strings and read with takeEvents, which empties the list so each assertion sees
 * only the calls made since the last one.
 */
package com.evrimex.dev;

import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evrimex.base.R;
import com.evrimex.core.data.BannerConfig;
import com.evrimex.core.data.SdkConfig;
import com.evrimex.core.data.SdkOptional;
import com.evrimex.core.interf.listener.IUnlockRewardListener;
import com.evrimex.core.interf.normal.IExitListener;
import com.evrimex.core.ovm.interf.IOVMADListener;
import com.evrimex.core.ovm.model.OvmAdInfo;
import com.evrimex.core.ovm.model.OvmPlanInterBean;
import com.evrimex.core.ovm.model.ServerAdConfig;
import com.evrimex.core.proxy.AdProxy;
import com.evrimex.dev.config.XMAdConfig;
import com.miui.zeus.mimo.sdk.MimoSdk;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ad.base.AdBase;
import ad.ovm.OvmAdManager;
import ad.ovm.RewardAdManager;
import ad.splash.SplashDisplayHelper;
import ad.strategy.BannerStrategy;
import ad.strategy.UnlockDialog;
import adconfig.AdConfigServer;
import app.xiaomi.ads.XiaomiRewardVideoAd;
import floatmenu.FloatMenuManager;
import net.jalvovia.HttpExecutor;
import secureprefs.AesUtils;
import secureprefs.SecurePrefs;

/**
 * The ad layer's jobs, called as the game calls Dayz: the app sets SdkConfig and calls appInit
 * (plans from the ad-config stand-in on 127.0.0.1), the game activity calls gameInit.
 */
@RunWith(RobolectricTestRunner.class)
public class DayzTest {
    /** Long enough for a full-screen stand-in ad to play and its slot to load again. */
    private static final int AD = 4;

    private static AdConfigServer server;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A singleton, so this is the same object in every test; that is why setUp resets its
     * managers.
     */
    private final Dayz dayz = Dayz.getInstance();
    private final List<String> events = new ArrayList<>();
    /**
     * Records callbacks as "show", "close" or "fail <code> <message>"; for example onAdFail(-1,
     * "x") is recorded as "fail -1 x".
     */
    private final IOVMADListener listener = new IOVMADListener() {
        @Override
        public void onAdShow() {
            events.add("show");
        }

        @Override
        public void onAdFail(int errCode, String errMsg) {
            events.add("fail " + errCode + " " + errMsg);
        }

        @Override
        public void onAdClose() {
            events.add("close");
        }
    };
    private Application app;
    private Activity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system choose a free port, which tests read back with getPort.
        server = new AdConfigServer(0, new File("stubs/adconfig"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        // The layer's singletons outlive a test: drop what the last one left.
        MobclickAgent.sent.clear();
        // Activity references and init flags are cleared so that this test's gameInit binds every
        // manager again; without this a manager would still point at the previous test's activity.
        OvmAdManager.OvmInstanceHolder.instance.activityRef = null;
        RewardAdManager.RewardInstanceHolder.instance.activityRef = null;
        RewardAdManager.RewardInstanceHolder.instance.initialized = false;
        UnlockDialog.UnlockDialogHolder.instance.activityRef = null;
        FloatMenuManager.Holder.INSTANCE.activityRef = null;
        FloatMenuManager.Holder.INSTANCE.windowManager = null;
        FloatMenuManager.Holder.INSTANCE.menuView = null;
        // Banner rotation starts again at its first entry.
        BannerStrategy.BannerHolder.instance.currentIndex = 0;

        app = RuntimeEnvironment.getApplication();
        SdkConfig.get().setConfig(new XMAdConfig("xm_banner", "xm_reward", "xm_inter", "xm_splash", false));
        // as the splash does before the game starts
        SecurePrefs.prefs = app.getSharedPreferences("AboutSp", Context.MODE_PRIVATE);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // appInit has to finish its plan fetch before gameInit, and idle(0) then runs the slot
        // loads that gameInit posted.
        appInit(server.getPort());
        dayz.gameInit(activity);
        idle(0);
    }

    @After
    public void tearDown() {
        MimoSdk.failLoads = false;
        MimoSdk.failShows = false;
        // With 10001 the exit dialog confirms and with 10002 it cancels, as
        // userExitConfirmedOrCancelled shows; this value is the confirming default.
        MiCommplatform.exitCode = 10001;
    }

    /** appInit with ZY_DOMAIN pointed at this port, and its config request waited for. */
    private void appInit(int port) throws Exception {
        // a request the app's own start made comes back first
        awaitRequests();
        // Set before appInit reads it, so the plan request goes to the given port; the trailing
        // slash is part of the base address.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("ZY_DOMAIN", "http://127.0.0.1:" + port + "/");
        dayz.appInit(app);
        // The first awaitRequests drains a request left over from the app's start, so its late
        // reply cannot overwrite the config under test; this one waits for appInit's own request.
        awaitRequests();
    }

    /** HttpClient makes a new pool when this one is dropped. */
    private static void awaitRequests() throws InterruptedException {
        HttpExecutor executor = HttpExecutor.HttpExecutorHolder.instance;
        // Shutting the pool down lets queued requests finish, and the 10 s wait turns a hung
        // request into a test failure.
        if (executor.executor != null) {
            executor.executor.shutdown();
            assertTrue(executor.executor.awaitTermination(10, TimeUnit.SECONDS));
            executor.executor = null;
        }
    }

    private static void idle(int seconds) {
        // idleFor advances the looper's clock and runs every task due by then; with 0 it runs only
        // what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The user closes the full-screen ad on top before its end. */
    private void closeAd() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The ad shown last is the top child of the content view, and a click on it counts as
        // closing it early.
        content.getChildAt(content.getChildCount() - 1).performClick();
    }

    private List<String> takeEvents() {
        List<String> taken = new ArrayList<>(events);
        events.clear();
        return taken;
    }

    @Test
    public void appInitRegistersSlotsStartsSdkAndFetchesPlans() throws Exception {
        assertTrue(AdProxy.getAdImpl("xm_reward") instanceof XiaomiRewardVideoAd);
        assertNotNull(SplashDisplayHelper.getInstance().splashAds.get("xm_splash"));
        assertTrue(RewardAdManager.RewardInstanceHolder.instance.initialized);
        assertEquals("reward_rotate", ServerAdConfig.getConfig().getOvmPlanReward().get(0).getPlan_name());
        // The third inter plan in the served file lists xm_inter_plan first once its entries are
        // ordered.
        List<OvmAdInfo> ordered = ServerAdConfig.getConfig().getOvmPlanInter().get(2).getOvmAdInfoList();
        assertEquals("xm_inter_plan", ordered.get(0).getPlacementId());

        File dir = tmp.newFolder();
        // A truncated JSON under <package>.json cannot be parsed; the assertion after the load
        // shows that a failed load leaves the reward plans empty instead of keeping the earlier
        // ones.
        Files.write(new File(dir, app.getPackageName() + ".json").toPath(),
                "{\"OvmPlanReward\": [{\"plan_name\"".getBytes(StandardCharsets.UTF_8));
        AdConfigServer bad = new AdConfigServer(0, dir);
        try {
            appInit(bad.getPort());
        } finally {
            bad.stop();
        }
        assertTrue(ServerAdConfig.getConfig().getOvmPlanReward().isEmpty());

        appInit(server.getPort());
        assertFalse(ServerAdConfig.getConfig().getOvmPlanReward().isEmpty());
        int closedPort;
        // The socket is bound on loopback only to learn a free port and is closed when the try
        // block ends, so connections to that port should be refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        appInit(closedPort);
        assertTrue(ServerAdConfig.getConfig().getOvmPlanReward().isEmpty());
        // A failed connection empties both the reward and the inter plans.
        assertTrue(ServerAdConfig.getConfig().getOvmPlanInter().isEmpty());

        // a manifest without ZY_DOMAIN: the request fails as at a closed port
        appInit(server.getPort());
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove("ZY_DOMAIN");
        dayz.appInit(app);
        awaitRequests();
        assertTrue(ServerAdConfig.getConfig().getOvmPlanReward().isEmpty());
    }

    @Test
    public void gameInitPreparesSlotsLogsInWithPrivacyMenu() {
        for (Object ad : AdProxy.allAds().values()) {
            // Every registered slot holds the game activity through a weak reference.
            assertSame(activity, ((AdBase) ad).activityRef.get());
        }
        assertTrue(dayz.isReadyAdReward());
        assertSame(activity, UnlockDialog.UnlockDialogHolder.instance.activityRef.get());

        // Set after gameInit; the menu's click reads the URL when it is clicked, not when the menu
        // is built.
        SdkOptional.get().setConfig(new SdkOptional.OptionalConfig("https://privacy.example/policy"));
        // The menu's first child is the privacy button, identified by its content description.
        View privacy = ((ViewGroup) FloatMenuManager.Holder.INSTANCE.menuView).getChildAt(0);
        assertEquals("隐私政策", privacy.getContentDescription());
        // The clock does not move between the two clicks, so both fall within the same second.
        privacy.performClick();
        privacy.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://privacy.example/policy", opened.getDataString());
        // the repeat click within a second is dropped
        assertNull(shadowOf(activity).getNextStartedActivity());

        // the game activity is recreated: everything moves to the new one
        Activity recreated = Robolectric.buildActivity(Activity.class).setup().get();
        // Calling gameInit again moves the slots, the unlock dialog and the float menu to the new
        // activity.
        dayz.gameInit(recreated);
        idle(0);
        for (Object ad : AdProxy.allAds().values()) {
            assertSame(recreated, ((AdBase) ad).activityRef.get());
        }
        assertSame(recreated, UnlockDialog.UnlockDialogHolder.instance.activityRef.get());
        assertSame(recreated, FloatMenuManager.Holder.INSTANCE.activityRef.get());
    }

    @Test
    public void showGameRewardPlaysDefaultOrPlanAndReportsSkip() {
        // An unknown plan name falls back to the default reward slot, and AD seconds let it show
        // and close.
        dayz.showGameReward("no such plan", listener);
        idle(AD);
        assertEquals(asList("show", "close"), takeEvents());

        dayz.showGameReward("no such plan", listener);
        idle(0);
        // Closing early reports code 11259615 with the message skip after the show.
        closeAd();
        assertEquals(asList("show", "fail 11259615 skip"), takeEvents());
        // Lets the slot load again before the next call.
        idle(AD);

        // the plan's placement has no slot: it moves on to the default
        dayz.showGameReward("reward_rotate", listener);
        idle(AD);
        assertEquals(asList("show", "close"), takeEvents());

        // state 0: the default plays for the caller (a plan entry would not pass on onAdShow)
        dayz.showGameReward("reward_off", listener);
        idle(AD);
        assertEquals(asList("show", "close"), takeEvents());
    }

    @Test
    public void rewardPlanStopsAtSkipAndWhenItsDefaultEntryFailed() {
        // In a plan, entries do not pass on onAdShow, so the early close leaves only the skip
        // failure, and no other entry plays after it.
        dayz.showGameReward("reward_default", listener);
        idle(0);
        closeAd();
        idle(AD);
        assertEquals(singletonList("fail 11259615 skip"), takeEvents());

        // With every show failing, the plan runs out of placements and reports one failure with
        // code -1 and no show.
        MimoSdk.failShows = true;
        dayz.showGameReward("reward_default", listener);
        idle(0);
        assertEquals(singletonList("fail -1 RewardAdStrategy#all placementId failed"), takeEvents());
    }

    @Test
    public void showGameVideoPlaysDefaultAndPlansAndFailsWhenBusyOrInBackground() {
        dayz.showGameVideo("no such plan", listener);
        idle(AD);
        assertEquals(asList("show", "close"), takeEvents());

        // The plan delays its ad: after 1 s nothing has been reported, and a further 2 + AD
        // seconds covers the rest of the wait and the whole ad.
        dayz.showTrackVideo("inter_delay", listener);
        idle(1);
        assertEquals(Collections.emptyList(), events);
        idle(2 + AD);
        // plan entries pass on the close only
        assertEquals(singletonList("close"), takeEvents());

        for (String plan : asList("inter_random", "inter_ordered")) {
            dayz.showGameVideo(plan, listener);
            idle(AD);
            // The plan name is the assertion message, so a failure shows which plan broke.
            assertEquals(plan, singletonList("close"), takeEvents());
        }

        // A reward with a silent listener takes the screen once idle(0) lets it show, so the video
        // call right after fails at once.
        dayz.showGameReward("no such plan", new IOVMADListener() {
            @Override
            public void onAdShow() {
            }

            @Override
            public void onAdFail(int errCode, String errMsg) {
            }

            @Override
            public void onAdClose() {
            }
        });
        idle(0);
        dayz.showGameVideo("no such plan", listener);
        assertEquals(singletonList("fail -1 OVMManager#showInterAD,Another ad is showing."), takeEvents());
        // Lets the reward finish so the next call is not refused as busy.
        idle(AD);

        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), 1, null);
        // Cached importance marks the app's only process as not in the foreground, so
        // showGameVideo fails before trying to show anything.
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(singletonList(background));
        dayz.showGameVideo("no such plan", listener);
        assertEquals(singletonList("fail -1 OVMManager#showInterAD 应用不在前台."), takeEvents());
    }

    @Test
    public void bannerShowsInContainerRefreshesAndHides() {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // A 320 by 50 banner at the bottom; the wrapper's gravity is expected to be BOTTOM with
        // CENTER.
        BannerConfig config = new BannerConfig(container, 320, 50, BannerConfig.Position.BOTTOM);
        dayz.startBanner(config);
        dayz.showBanner(config);
        idle(0);
        // the plan's first placement has no slot: it moves on to the default banner
        assertEquals("xm_banner", RewardAdManager.RewardInstanceHolder.instance.adId);
        ViewGroup banner = (ViewGroup) container.getChildAt(container.getChildCount() - 1);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        View ad = banner.getChildAt(0);
        assertNotNull(ad);

        // the plan refreshes after its refresh_time, 20 s
        idle(15);
        // At 15 s the banner still shows the same ad view.
        assertSame(ad, ((ViewGroup) container.getChildAt(container.getChildCount() - 1)).getChildAt(0));
        idle(6);
        // After 21 s in all the ad view is replaced, the old one is detached and the container
        // still holds a single wrapper, so refreshing does not stack banners.
        assertEquals(1, container.getChildCount());
        banner = (ViewGroup) container.getChildAt(0);
        assertNotSame(ad, banner.getChildAt(0));
        assertNull(ad.getParent());

        dayz.hideBanner();
        // hideBanner empties the wrapper but leaves it in the container.
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void bannerRotationStartsAgainAfterEveryEntryFailed() {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        BannerConfig config = new BannerConfig(container, 320, 50, BannerConfig.Position.BOTTOM);
        MimoSdk.failLoads = true;
        dayz.showBanner(config);
        idle(0);
        // With every load failing, no entry in the rotation adds anything.
        assertEquals(0, container.getChildCount());

        MimoSdk.failLoads = false;
        dayz.showBanner(config);
        idle(0);
        // Once loads work again the next call shows a banner, so the rotation started over instead
        // of staying past its last failed entry.
        assertEquals(1, container.getChildCount());
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp")
    public void unlockDialogFitsALandscapeScreen() {
        UnlockDialog unlock = UnlockDialog.UnlockDialogHolder.instance;
        unlock.rewardKey = "cue";
        unlock.requiredCount = 2;
        unlock.showUnlockDialog();
        // Under this configuration's default density dp and px are the same, so 360 is the screen
        // height.
        assertTrue(ShadowDialog.getLatestDialog().getWindow().getAttributes().height <= 360);
    }

    @Test
    public void readinessFollowsTheSlots() {
        assertTrue(dayz.isReadyAdReward());
        assertTrue(dayz.isReadyAdVideo());

        // Showing both ads uses up their loaded copies, and with loads failing the reloads fail
        // too, so neither slot is ready.
        MimoSdk.failLoads = true;
        dayz.showGameVideo("no such plan", listener);
        idle(AD);
        dayz.showGameReward("no such plan", listener);
        idle(AD);
        assertFalse(dayz.isReadyAdVideo());
        assertFalse(dayz.isReadyAdReward());

        MimoSdk.failLoads = false;
        // Ten seconds is enough for a reload to run and succeed once loads work again.
        idle(10);
        assertTrue(dayz.isReadyAdVideo());
        assertTrue(dayz.isReadyAdReward());
    }

    @Test
    public void unlockCountsWatchedAdsUpToTheReward() {
        List<String> unlock = new ArrayList<>();
        IUnlockRewardListener unlockListener = new IUnlockRewardListener() {
            @Override
            public void onUnlockReward(String gameItemId) {
                unlock.add("unlocked " + gameItemId);
            }

            @Override
            public void onUnlockFailed(int code, String msg) {
                unlock.add("failed " + msg);
            }
        };
        // A count of 0 unlocks at once without playing an ad.
        dayz.playADAndUnlockReward("cue", 0, unlockListener);
        idle(0);
        assertEquals(singletonList("unlocked cue"), unlock);

        // A count of 1 plays one ad and then unlocks.
        dayz.playADAndUnlockReward("cue", 1, unlockListener);
        idle(AD);
        assertEquals(asList("unlocked cue", "unlocked cue"), unlock);
        unlock.clear();

        dayz.playADAndUnlockReward("cue", 2, unlockListener);
        idle(0);
        // For a count of 2 the dialog shows "0/2" and then "1/2"; clicking the progress text's
        // parent plays one ad each time.
        for (int watched = 0; watched < 2; watched++) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView progress = dialog.findViewById(R.id.tv_pr_per);
            assertEquals(watched + "/2", progress.getText().toString());
            ((View) progress.getParent()).performClick();
            idle(AD);
        }
        assertEquals(singletonList("unlocked cue"), unlock);
        // Reaching the count unlocks the reward and removes the stored progress for "cue".
        assertNull(SecurePrefs.prefs.getString("cue", null));

        dayz.playADAndUnlockReward("cue", 3, unlockListener);
        idle(0);
        ((View) ShadowDialog.getLatestDialog().findViewById(R.id.tv_pr_per).getParent()).performClick();
        idle(AD);
        String stored = SecurePrefs.prefs.getString("cue", null);
        // The stored progress is encrypted: the raw value is not "1", yet it decrypts to "1".
        assertNotEquals("1", stored);
        assertEquals("1", AesUtils.decrypt(stored));
        assertEquals("1/3", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_pr_per)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_pr_close).performClick();
        // Closing the dialog before the count is reached reports a failure with the cancel
        // message.
        assertEquals(asList("unlocked cue", "failed 用户取消观看"), unlock);
    }

    @Test
    public void userExitConfirmedOrCancelled() {
        List<String> exits = new ArrayList<>();
        IExitListener exitListener = new IExitListener() {
            @Override
            public void onExitSuccess() {
                exits.add("exit");
            }

            @Override
            public void onExitCancel() {
                exits.add("cancel");
            }
        };
        dayz.userExit(exitListener);
        idle(0);
        assertEquals(singletonList("exit"), exits);
        // The default exit code confirms the exit, reports exit and finishes the game activity.
        assertTrue(activity.isFinishing());

        MiCommplatform.exitCode = 10002;
        dayz.userExit(exitListener);
        idle(0);
        // Without an exit loader, userExit reports cancel straight away, with no looper turn
        // needed.
        RewardAdManager.RewardInstanceHolder.instance.exitLoader = null;
        dayz.userExit(exitListener);
        assertEquals(asList("exit", "cancel", "cancel"), exits);
    }

    @Test
    public void reportsAndLifecycleReachUMeng() {
        dayz.uMengReport("level_win", Collections.singletonMap("level", 3));
        dayz.onPause();
        dayz.onResume();
        // setUp clears the list before appInit, so "init" with the package name comes first, the
        // event's map is printed in toString form, and the lifecycle calls carry the activity's
        // class name.
        assertEquals(asList("init " + app.getPackageName(), "event level_win {level=3}",
                "onPause Activity", "onResume Activity"), MobclickAgent.sent);
    }

    @Test
    public void onDestroyDestroysEverySlot() {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        dayz.showBanner(new BannerConfig(container, 320, 50, BannerConfig.Position.TOP));
        idle(0);
        View banner = ((ViewGroup) container.getChildAt(0)).getChildAt(0);

        dayz.onDestroy();
        // onDestroy detaches the banner from its container.
        assertNull(banner.getParent());
        dayz.showGameReward("no such plan", listener);
        dayz.showGameVideo("no such plan", listener);
        idle(0);
        // After destroy neither slot is loaded: the reward fails with -1 and the interstitial with
        // 1.
        assertEquals(asList("fail -1 reward video not loaded", "fail 1 interstitial not loaded"), takeEvents());
    }

    @Test
    public void splashShowsInItsContainerOrFailsForAnUnknownSlot() {
        SplashDisplayHelper helper = SplashDisplayHelper.getInstance();
        // The helper's activity and container are set directly instead of through a splash screen.
        helper.activityRef = new WeakReference<>(activity);
        helper.container = new FrameLayout(activity);
        activity.setContentView(helper.container);
        helper.showAd("xm_splash", listener);
        idle(0);
        // The splash adds one view while it shows and removes it after AD seconds.
        assertEquals(1, helper.container.getChildCount());
        idle(AD);
        assertEquals(0, helper.container.getChildCount());
        assertEquals(asList("show", "close"), takeEvents());

        helper.showAd("no such slot", listener);
        // An unknown slot fails at once, without a looper turn.
        assertEquals(singletonList("fail -1 SplashDisplayHelper#loadAndShow splash is null."), takeEvents());
    }

    @Test
    public void interPlanKeepsOnlyPlacementsThatAreOnInSortOrder() {
        // native is dropped because its state is 0, and full because its id is blank even though
        // its state is 1; d (sort 2) and a (sort 3) stay in rising sort order.
        OvmPlanInterBean plan = OvmPlanInterBean.create("{\"plan_name\":\"p\",\"delay_time\":2,"
                + "\"inter_com_id\":\"a\",\"inter_com_state\":1,\"inter_com_sort\":3,"
                + "\"inter_full_id\":\" \",\"inter_full_state\":1,\"inter_full_sort\":1,"
                + "\"inter_native_id\":\"c\",\"inter_native_state\":0,\"inter_native_sort\":1,"
                + "\"o_inter_nt_id\":\"d\",\"o_inter_nt_state\":1,\"o_inter_nt_sort\":2}");
        List<String> ids = new ArrayList<>();
        for (OvmAdInfo info : plan.getOvmAdInfoList()) {
            ids.add(info.getPlacementId());
        }
        assertEquals(asList("d", "a"), ids);
        // The kept sorts 2 and 3 differ.
        assertFalse(plan.isAllSameSort());
        assertEquals(2, plan.getDelay_time());
    }

    @Test
    public void planNumbersMayBeQuotedOrNull() {
        OvmPlanInterBean plan = OvmPlanInterBean.create("{\"plan_name\":null,\"plan_state\":\"1\",\"delay_time\":null}");
        // A quoted number is read as a number, a null number as 0, and a null string stays null.
        assertEquals(1, plan.getPlan_state());
        assertEquals(0, plan.getDelay_time());
        assertNull(plan.getPlan_name());
    }
}
