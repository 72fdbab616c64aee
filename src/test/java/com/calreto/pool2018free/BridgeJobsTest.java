/*
 * Exercises the AMG and AMGNativeWrapper entry points under Robolectric, one behaviour per test,
 * on the activity and controller that BridgeTestBase provides. Most tests call a static bridge
 * method and let the main looper run. They then check the values sent to Unity under one message
 * name, or lines in the captured log. Several tests put shared state back at the end, such as
 * resuming the controller or loosening the StrictMode policy, so the tests after them start from
 * the same place.
 */
package com.calreto.pool2018free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.calreto.iap.IabHelper;
import com.calreto.iap.Purchase;
import com.calreto.util.AMGInstallReferrer;
import com.calreto.util.AMGNativeWrapper;
import com.calreto.util.AMGUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class BridgeJobsTest extends BridgeTestBase {

    @Test
    public void launchReachesInitOnCreateAndDeepLinkReachesUnity() {
        // Nothing in this test launches first, so this line comes from the launch made before the
        // test body.
        assertTrue(logged(AMG.TAG, "initOnCreate: done"));
        // The exec value is encrypted and then URL-encoded so it survives as a single query
        // parameter.
        String exec = AMGUtil.URLEncode(AMGUtil.EnCryptString("action=gift&param=7&userkey=u1"));
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("calreto://pool2017?src=share&exec=" + exec)));
        // Only exec counts: its action, param and userkey values (gift, 7 and u1) come back joined
        // as gift&7&u1&, with a trailing separator, and src is ignored.
        assertEquals(Collections.singletonList("gift&7&u1&"), sent("NotifyCustomUrl"));
    }

    @Test
    public void startServiceSendsDeviceValuesThenDone() {
        AMG.StartService();
        // Three values are sent once each: the market type, and the default locale's language and
        // country.
        assertEquals(Arrays.asList("google"), sent("NotifyMarketType"));
        assertEquals(Arrays.asList(Locale.getDefault().getLanguage()), sent("NotifyLanguageCode"));
        assertEquals(Arrays.asList(Locale.getDefault().getCountry()), sent("NotifyISOCountryCode"));
        List<org.robolectric.shadows.ShadowLog.LogItem> log = org.robolectric.shadows.ShadowLog.getLogsForTag("Unity");
        // The done message is the last Unity line, so it follows the three values.
        assertTrue(log.get(log.size() - 1).msg.contains("NotifyStartServiceDone"));
    }

    @Test
    public void deviceCapacityGivesFourSizes() {
        AMG.UpdateDeviceCapacity();
        // Four numbers joined by slashes, where the last two may be negative, e.g.
        // 4096/2048/-1/512 matches.
        assertTrue(sent("NotifyDeviceCapacity").get(0).matches("\\d+/\\d+/-?\\d+/-?\\d+"));
    }

    @Test
    public void localAlarmsAreScheduledCancelledAndShown() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        // Ids 1 and 2 are kept apart, so cancelling 1 leaves just the alarm for 2.
        AMG.SetLocalAlarm(1, 60, "one", "", "default", true);
        AMG.SetLocalAlarm(2, 90, "two", "", "default", false);
        assertEquals(2, alarms.getScheduledAlarms().size());
        AMG.CancelLocalAlarm(1);
        assertEquals(1, alarms.getScheduledAlarms().size());

        // Firing the remaining alarm's PendingIntent and idling lets its receiver post the
        // notification with the text given for id 2.
        alarms.getNextScheduledAlarm().operation.send();
        idle();
        assertEquals("two", notificationText());

        // Cancelling all removes the rest from AlarmManager as well.
        AMG.CancelAllLocalAlarms();
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void pushIsShownAndRegistrationTokenReachesUnity() {
        // With no extra keyed by the device language, the message extra is shown; the xx extra is
        // not used.
        Intent push = new Intent().putExtra("message", "fallback").putExtra("xx", "other language");
        Robolectric.buildService(MyGcmListenerService.class, push).create().startCommand(0, 1);
        assertEquals("fallback", notificationText());
        // The same intent now has both keys, and the device-language text wins over message.
        push.putExtra(Locale.getDefault().getLanguage(), "device language");
        Robolectric.buildService(MyGcmListenerService.class, push).create().startCommand(0, 2);
        // notificationText reads notification id 0, so this second push replaced the first.
        assertEquals("device language", notificationText());

        AMG.RegisterPushAlarm();
        // Registering before any token exists sends nothing.
        assertTrue(sent("NotifyPushAlarmState").isEmpty());
        // Runs the registration work directly on this thread; the idle then delivers what it
        // posted.
        Robolectric.buildService(RegistrationIntentService.class).create().get().onHandleIntent(new Intent());
        idle();
        AMG.RegisterPushAlarm();
        AMG.UnregisterPushAlarm();
        List<String> states = sent("NotifyPushAlarmState");
        // Registering sends the token, which must not be empty, and unregistering sends an empty
        // string.
        assertEquals(activity.getToken(), states.get(0));
        assertFalse(states.get(0).isEmpty());
        assertEquals("", states.get(1));
    }

    @Test
    public void billingFailsUnpaidAndRestoresAnOwnedPurchase() throws Exception {
        AMG.AddRegisteredInAppItemCode("coin100");
        AMG.InitBillingService("key");
        idle();
        // No purchase is allowed here, so the attempt fails at once with the request id, the item
        // and 0, joined by &.
        AMG.PurchaseItem(42, "coin100");
        assertEquals(Arrays.asList("42&coin100&0"), sent("NotifyIAPFail"));

        String json = "{\"productId\":\"coin100\",\"developerPayload\":\"43\"}";
        IabHelper.addOwnedPurchaseForTest(new Purchase(json, "sig1"));
        Thread.sleep(500); // the start's restore pass clears the receiver's mark when it ends
        activity.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
        idle();
        // The restore reports the purchase JSON, its signature and true, joined by &, e.g.
        // json&sig1&true.
        assertEquals(json + "&sig1&true", await("NotifyIAPSuccessRestore").get(0));

        // The purchase is confirmed by its signature. Consumption finishes asynchronously, so the
        // log is polled up to 50 times at 100 ms, about 5 s.
        AMG.ConfirmPurchase("sig1");
        for (int i = 0; i < 50 && !logged("AMGIapV2", "Consumption Completed"); i++) Thread.sleep(100);
        // tranID 43 is the developerPayload in the purchase JSON.
        assertTrue(logged("AMGIapV2", "Consumption Completed : coin100 tranID:43"));
    }

    @Test
    public void billingSendsItemDetailsAndCompletesAPurchaseTheTestAllows() throws Exception {
        AMG.AddRegisteredInAppItemCode("cue_gold");
        AMG.AddRegisteredInAppItemCode("cue_plain");
        IabHelper.addSkuDetailsForTest("cue_gold", "$0.99", "USD", "Gold cue");
        AMG.InitBillingService("key");
        idle();
        // Only cue_gold has test details, so only it is reported, as sku&price&currency&title.
        assertEquals(Arrays.asList("cue_gold&$0.99&USD&Gold cue"), sent("GetInAppItemDetailInfo"));

        // The allowance covers one purchase, so the second attempt below fails with code 0.
        IabHelper.allowNextPurchaseForTest();
        AMG.PurchaseItem(7, "cue_gold");
        // The success value is the purchase JSON and the signature joined by &, and the payload is
        // the request id, 7.
        String[] success = sent("NotifyIAPSuccess").get(0).split("&");
        assertEquals("7", new JSONObject(success[0]).getString("developerPayload"));
        AMG.ConfirmPurchase(success[1]);
        for (int i = 0; i < 50 && !logged("AMGIapV2", "Consumption Completed"); i++) Thread.sleep(100);
        assertTrue(logged("AMGIapV2", "Consumption Completed : cue_gold tranID:7"));
        AMG.PurchaseItem(8, "cue_gold");
        assertEquals(Arrays.asList("8&cue_gold&0"), sent("NotifyIAPFail"));
    }

    @Test
    public void savedDataRoundTrips() {
        // Saved encrypted and read back encrypted, the value comes out as stored; read back plain,
        // it does not.
        AMGNativeWrapper.SaveData("", "secret", "v1", true);
        assertEquals("v1", AMGNativeWrapper.LoadData("", "secret", true));
        assertFalse("v1".equals(AMGNativeWrapper.LoadData("", "secret", false)));
        AMGNativeWrapper.SaveData("other", "plain", "v2", false);
        assertEquals("v2", AMGNativeWrapper.LoadData("other", "plain", false));
        // A plain value read as encrypted does not decrypt and comes back empty.
        assertEquals("", AMGNativeWrapper.LoadData("other", "plain", true));
        AMGNativeWrapper.SaveDataInt("", "n", 7);
        assertEquals(7, AMGNativeWrapper.LoadDataInt("", "n"));
        // Clearing the store named by the empty string drops its int and its string, which then
        // read as 0 and empty, while the other store keeps v2.
        AMGNativeWrapper.ClearPrefData("");
        assertEquals(0, AMGNativeWrapper.LoadDataInt("", "n"));
        assertEquals("", AMGNativeWrapper.LoadData("", "secret", true));
        assertEquals("v2", AMGNativeWrapper.LoadData("other", "plain", false));

        assertEquals("text", AMGNativeWrapper.DeCrypteString(AMGNativeWrapper.EnCrypteString("text")));
        AMGNativeWrapper.SetCypherKey("another key");
        // Under a new key, a damaged ciphertext (A turned to B and an x added) decrypts to an
        // empty string rather than throwing.
        assertEquals("", AMGNativeWrapper.DeCrypteString(AMGUtil.EnCryptString("text").replace('A', 'B') + "x"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertNotNull(AMGNativeWrapper.GetUniqueDeviceId());
        AMGNativeWrapper.SetUniqueDeviceId("device-1");
        assertEquals("device-1", AMGNativeWrapper.GetUniqueDeviceId());
        // The id that was set is also written to user_preferences under the unique id key.
        assertEquals("device-1", activity.getSharedPreferences("user_preferences", 0).getString("hanpaanpool_PREF_UNIQUE_ID", null));
    }

    @Test
    public void uniqueDeviceIdIsMadeWithoutThePhonePermission() {
        // Android 10 on, or no grant of READ_PHONE_STATE: getDeviceId throws.
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        AMGNativeWrapper.SetUniqueDeviceId(null); // nothing stored yet
        // An id is still made when the device id can't be read.
        assertNotNull(AMGNativeWrapper.GetUniqueDeviceId());
    }

    @Test
    public void uniqueDeviceIdDiffersOnDevicesWithNoImeiOrMac() {
        AMGNativeWrapper.SetUniqueDeviceId(null);
        String first = AMGNativeWrapper.GetUniqueDeviceId();
        AMGNativeWrapper.SetUniqueDeviceId(null); // another such device
        // With nothing stored, two generations give different ids, so devices that report no
        // hardware identifiers don't share one.
        assertFalse(first.equals(AMGNativeWrapper.GetUniqueDeviceId()));
    }

    @Test
    public void shareLinkCarriesTheExecToDeepLinkAndReferrer() {
        // The argument's | separated fields give the share text and the link, and the link ends up
        // as the third line of the shared text.
        AMG.Open_SNS_ShareLink("all|Play with me|calreto://pool2017?|action=a&param=p&userkey=u");
        idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        String link = text.split("\n")[2];
        // The link carries the exec query URL-encoded, with its = turned into %3D.
        assertTrue(link.startsWith("calreto://pool2017?exec%3D"));

        launch(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        // Opening the shared link gives the same action&param&userkey& value as an exec deep link.
        assertEquals("a&p&u&", sent("NotifyCustomUrl").get(0));

        // The referrer is the link's query string, everything after the ?.
        String referrer = link.substring(link.indexOf('?') + 1);
        new AMGInstallReferrer().onReceive(activity, new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer));
        AMG.checkInstallReferrer();
        String sentReferrer = sent("NotifyInstallReferrer").get(0);
        // The referrer message starts with the same value and may carry more after it.
        assertTrue(sentReferrer, sentReferrer.startsWith("a&p&u&"));

        AMG.ResetInstallRefereer();
        idle();
        // Reset clears the stored exec parameter, which then reads back as empty.
        assertEquals("", AMGInstallReferrer.getExecParam(activity));
    }

    @Test
    public void connectivityChangeReachesUnityWhileResumed() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        // A connected Wi-Fi network is reported as a JSON status change whose current state is 1.
        assertTrue(logged("Unity", "AppInstance.NativeNetstatusChange({\"OldState\":"));
        assertTrue(logged("Unity", "\"CurrState\":1}"));

        controller.pause();
        // While paused, a change to no network adds no Unity lines.
        int before = org.robolectric.shadows.ShadowLog.getLogsForTag("Unity").size();
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(before, org.robolectric.shadows.ShadowLog.getLogsForTag("Unity").size());
        // Resumed again so the activity ends as it began.
        controller.resume();
    }

    @Test
    public void locationFixGivesPositionAndAddress() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Address address = new Address(Locale.KOREA);
        address.setCountryName("Korea");
        address.setAdminArea("Seoul");
        address.setAddressLine(0, "Sejong-daero 110");
        AMG.InitLocationService();
        // The geocoder and location manager sit in private static fields of AMGNativeWrapper,
        // filled once InitLocationService has run, so they are read by reflection.
        shadowOf((android.location.Geocoder) staticField("mGeoCoder")).setFromLocation(Collections.singletonList(address));
        AMG.StartLocationService(1000, false);
        idle();

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(37.5);
        fix.setLongitude(127.25);
        shadowOf((LocationManager) staticField("mLocManager")).simulateLocation(fix);
        idle();
        // %f gives six decimals, e.g. gps&37.500000&127.250000 in a locale that uses a decimal
        // point. The expected text is formatted the same way, so the locale does not matter.
        assertEquals(Arrays.asList(String.format("gps&%f&%f", 37.5, 127.25)), sent("NotifyGeoLocationChange"));
        // The address message adds the country, the admin area and the first address line after
        // the coordinates.
        assertEquals(Arrays.asList(String.format("%f&%f&Korea&Seoul&Sejong-daero 110", 37.5, 127.25)), sent("NotifyGeoAddressChange"));
        AMG.StopLocationService();
    }

    @Test
    public void checkPermissionLetsUnityGoOn() {
        AMG.CheckPermission();
        // With no permission missing, Unity is told to go on with All_Permission_Have.
        assertEquals(Arrays.asList("All_Permission_Have"), sent("NextProcessByPermission"));
    }

    @Test
    public void webViewShowsAtItsPlaceAndMessagesOpenIntents() {
        AMGNativeWrapper.LoadWebView("https://notice.example/", 10, 20, 300, 200, false);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        android.view.WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The dialog window takes x, y, width and height exactly as given.
        assertEquals(Arrays.asList(10, 20, 300, 200), Arrays.asList(lp.x, lp.y, lp.width, lp.height));
        // The WebView is the first child of the dialog's content view.
        WebView webView = (WebView) ((android.view.ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://notice.example/", shadowOf(webView).getLastLoadedUrl());
        AMGNativeWrapper.ReleaseWebView();
        assertFalse(dialog.isShowing());

        // A size of 0 fills the screen less the margin on both sides.
        AMGNativeWrapper.LoadWebView("https://notice.example/", 40, 30, 0, 0, false);
        idle();
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        // E.g. margins of 40 on a 1080 px wide screen give a width of 1000.
        assertEquals(screenWidth - 80, ShadowDialog.getLatestDialog().getWindow().getAttributes().width);
        AMGNativeWrapper.ReleaseWebView();

        AMGNativeWrapper.SendMsg("goto_market", "");
        idle();
        // goto_market opens the market details page for the app's own package.
        assertEquals(Uri.parse("market://details?id=" + activity.getPackageName()), shadowOf(activity).getNextStartedActivity().getData());
        AMGNativeWrapper.SendMsg("open_url", "https://home.example/");
        idle();
        // open_url opens the given address as a view intent.
        assertEquals(Uri.parse("https://home.example/"), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void errorLogIsDumpedAndMailedFromTheDialog() throws Exception {
        // The VM policy Android applies at the app's start, which Robolectric leaves out: at a
        // target of 24 or more it kills the app when the mail intent carries the zip's file Uri.
        ReflectionHelpers.callStaticMethod(StrictMode.class, "initVmDefaults",
                ReflectionHelpers.ClassParameter.from(ApplicationInfo.class, activity.getApplicationInfo()));
        AMG.SendIntentMail("help@support.example", "body");
        Intent mail = shadowOf(activity).getNextStartedActivity();
        // The mail intent carries the address as a one-element array.
        assertEquals(Arrays.asList("help@support.example"), Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));

        File logDir = new File(Environment.getExternalStorageDirectory(), "Android/data/" + activity.getPackageName() + "/files/Log");
        logDir.getParentFile().mkdirs(); // the app's files folder, there once the game has run
        activity.CallErrorHandle();
        // CallErrorHandle starts the log service; running the service with that intent writes the
        // SendLogFileReady marker into the log folder.
        Intent dump = shadowOf(activity).getNextStartedService();
        Robolectric.buildService(SendLogMailService.class, dump).create().startCommand(0, 1);
        assertTrue(new File(logDir, "SendLogFileReady").exists());

        new SendLogMailReceiver().onReceive(activity, new Intent("com.calreto.pool2017.SEND_LOG_MAIL"));
        Intent open = shadowOf(activity).getNextStartedActivity();
        // The receiver opens the mail dialog activity.
        assertEquals(SendLogMailDialog.class.getName(), open.getComponent().getClassName());
        SendLogMailDialog dialogActivity = Robolectric.buildActivity(SendLogMailDialog.class, open).setup().get();
        idle();
        // Setting up the dialog activity removes the marker.
        assertFalse(new File(logDir, "SendLogFileReady").exists());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        Intent send = shadowOf(dialogActivity).getNextStartedService();
        Robolectric.buildService(SendLogMailService.class, send).create().startCommand(0, 2);
        // The send service starts the mail activity from the application, with the zip attached as
        // its stream.
        Intent mailed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Uri zip = mailed.getParcelableExtra(Intent.EXTRA_STREAM);
        try (ZipFile zf = new ZipFile(zip.getPath())) {
            // The archive's first entry is a logcat dump.
            assertTrue(zf.entries().nextElement().getName().startsWith("logcatDump_"));
        }
        // Set back to lax so the policy applied above can't end later tests.
        StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
    }

    @Test
    public void errorLogDumpMakesTheAppFilesFolderOnAFreshInstall() {
        activity.CallErrorHandle();
        Robolectric.buildService(SendLogMailService.class, shadowOf(activity).getNextStartedService()).create().startCommand(0, 1);
        File logDir = new File(Environment.getExternalStorageDirectory(), "Android/data/" + activity.getPackageName() + "/files/Log");
        // No folder is made beforehand here, so the dump itself creates the missing folders.
        assertTrue(new File(logDir, "SendLogFileReady").exists());
    }

    @Test
    public void gpgAccountSyncWorksSignedOut() {
        AMG.SetVersionType(1);
        AMG.setGPGSyncMode(false);
        // The first toggle leaves 1 and the second leaves 2.
        AMG.ToggleGPGAccountSync();
        assertEquals(1, AMG.getGPGAccountSync());
        AMG.ToggleGPGAccountSync();
        assertEquals(2, AMG.getGPGAccountSync());
        // Signed out, no account is loaded and the achievement is only logged as not signed.
        assertEquals("", AMG.loadAccount());
        AMG.GPGUnlockAchievement("first_win");
        assertTrue(logged(AMG.TAG, "GPGUnlockAchievement: not signed"));
    }

    @Test
    public void flurryGetsSessionsAndEventsWithTheirParameter() {
        // The session was started by the launch made before the test body.
        assertTrue(logged("Flurry", "session start"));
        AMG.Flurry_logEvent("match", "mode", "8ball", false);
        // The single parameter is logged as a one-entry map after the event name.
        assertTrue(logged("Flurry", "event match {mode=8ball}"));
        controller.pause().stop();
        // Pausing and stopping ends the session; starting and resuming afterwards restores the
        // activity for the next test.
        assertTrue(logged("Flurry", "session end"));
        controller.start().resume();
    }

    @Test
    public void deviceGettersAnswer() throws Exception {
        assertNotNull(AMG.GetMacAddress());
        assertNotNull(AMG.GetADIDorSerialNumber());
        // GetAdid returns empty at once, and exactly one ReturnAdid message arrives later.
        assertEquals("", AMG.GetAdid());
        assertEquals(1, await("ReturnAdid").size());
        assertEquals(Build.MODEL, AMG.GetPhoneModel());
        assertEquals(Build.VERSION.RELEASE, AMG.GetOSVersion());
        assertTrue(AMG.GetMoviesPath().endsWith(Environment.DIRECTORY_MOVIES));
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), AMG.GetExternalPath());
        // The online and installed checks answer true for the test network and the app's own
        // package, and false for a package that isn't there.
        assertTrue(AMG.IsOnline());
        assertTrue(AMG.SearchInstalledApp(activity.getPackageName()));
        assertFalse(AMG.SearchInstalledApp("com.example.none"));
        AMG.ExcuteInstalledApp(activity.getPackageName());
        // Launching the app's own package starts its launcher, PoolSplashActivity.
        assertEquals(PoolSplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void launchingAnAppWithNoLaunchActivityStartsNothing() {
        AMG.ExcuteInstalledApp("com.example.none");
        // A package with no launch activity starts nothing rather than failing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void lockedResumeKeepsOneUnlockReceiverUntilPause() {
        // With the keyguard in restricted input, two pause and resume rounds still leave one
        // receiver for ACTION_USER_PRESENT, and a pause removes it.
        shadowOf((KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
        Intent unlock = new Intent(Intent.ACTION_USER_PRESENT);
        controller.pause().resume().pause().resume();
        assertEquals(1, shadowOf(activity.getApplication()).getReceiversForIntent(unlock).size());
        controller.pause();
        assertEquals(0, shadowOf(activity.getApplication()).getReceiversForIntent(unlock).size());
        controller.resume();
    }

    private static Object staticField(String name) throws Exception {
        // Reads a private static field of AMGNativeWrapper; the receiver passed is null because
        // the field is static.
        Field field = AMGNativeWrapper.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static String notificationText() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Only notification id 0 is read, the id that the pushes and the alarm in these tests post
        // under.
        Notification n = shadowOf(nm).getNotification(0);
        return n.extras.getString(Notification.EXTRA_TEXT);
    }
}
