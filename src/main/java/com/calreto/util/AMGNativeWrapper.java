/*
 * Static bridge between a calling layer (it passes string commands and reads back strings, ints
 * and flags) and Android services. Init stores the activity and a Handler, and nearly every method
 * then uses that shared activity, so Init must run first. SendMsg turns a command word into a
 * numeric id and posts it to the Handler, whose thread then runs handleMessage to open URLs, the
 * store page, share targets, a web view dialog or a restart. Local alarms are PendingIntents kept
 * in a map by request code, and their receiver component is enabled while the app is in the
 * background. Location fixes and geocoded addresses go back out through SendMessage as '&'-joined
 * strings, and a device id is derived once, cached and kept in SharedPreferences.
 */
package com.calreto.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.backup.BackupManager;
import android.app.backup.RestoreObserver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.RelativeLayout;

import androidx.core.app.ShareCompat;

import com.calreto.pool2018free.AMG;
import com.calreto.pool2018free.AMGAlarmReceiver;
import com.calreto.pool2018free.MainActivity;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.magicgames.tqmnq.mi.R;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.UUID;
import java.util.UnknownFormatConversionException;

@SuppressWarnings("unused")
public class AMGNativeWrapper {

    /**
     * Language code read from the activity's configuration locale in Init; GetLanguage returns it,
     * so it is null until Init has run.
     */
    protected static String mLanguage ;
    /**
     * Cached country code. getCountryCode returns it as soon as it is non-null, so after Init it
     * stays fixed for the life of the process.
     */
    protected static String mCountryCode ;

    /**
     * Activity set by Init. Almost every method dereferences it, so calling them before Init
     * fails.
     */
    static Activity mAct;

    /**
     * Handler passed to Init. SendMessage drops messages while it is null, and LoadWebView posts
     * to it directly.
     */
    protected static Handler mMsgHandler;
    /**
     * Command word to message id table, filled by SendMsg the first time it finds the map empty.
     */
    protected static HashMap<String, Integer> mMsgMap = new HashMap<String, Integer>();

    private static AlarmManager mAlarmManager;
    private static String mAlarmReceiverClass;
    /**
     * Request code that onResume cancels when it is not -1; -1 means no such alarm is recorded.
     */
    private static int mLocalAlarmRequestCode = -1;
    /**
     * Scheduled alarm PendingIntents keyed by request code. CancelLocalAlarm and
     * CancelAllLocalAlarms can only cancel alarms found here, so the map is lost along with the
     * process.
     */
    static HashMap<Integer,PendingIntent> mPendingAlarmIntents = new HashMap<Integer, PendingIntent>();

    private static final String PREF_UNIQUE_ID = "hanpaanpool_PREF_UNIQUE_ID";
    /**
     * In-memory copy of the device id. Once set, GetUniqueDeviceId returns it without touching
     * preferences.
     */
    private static String	uniqueID = null;
    
	/**
	 * When false, the location listener unregisters itself after its first fix;
	 * StartLocationService sets it.
	 */
	private static boolean mUpdateInfinite = false;
	
	private static LocationManager mLocManager;
	private static LocationListener mLocationListener = null;
	private static Geocoder mGeoCoder;

    public static BackupManager mBackupManager;
    /**
     * True while a backup restore started by createLoadBackup is in flight; GetUniqueDeviceId
     * polls it before reading preferences.
     */
    static boolean mRestoringBackup;

    /**
     * Wires up shared state in a fixed order: the activity first, because getCountryCode and
     * InitLocationService both read mAct.
     */
    public static void Init(Activity act, Handler messageHandler) {
        mAct = act;

        mLanguage = act.getResources().getConfiguration().locale.getLanguage();
        // mCountryCode is still null on a first Init, so this does the SIM/locale lookup instead
        // of returning the cache.
        mCountryCode = getCountryCode();

        AMGUtil.PrintLog(String.format("Language %s Country %s", mLanguage, mCountryCode));

        mAlarmManager = (AlarmManager)act.getSystemService(Context.ALARM_SERVICE);

        mMsgHandler = messageHandler;

        // A null receiver class turns off SetLocalAlarm, CancelLocalAlarm and the receiver
        // enable/disable calls. An exception here leaves the previous value in place.
        try {
            if (!AMGUtil.IsAmazonDevice()) {
                mAlarmReceiverClass = AMGAlarmReceiver.class.getName();
            }
            else {
                mAlarmReceiverClass = null;
            }

        } catch (Exception e) {

        }

        // Builds the listener and managers only; no updates are requested until
        // StartLocationService.
        InitLocationService();
    }

    /**
     * Requests a restore of backed-up app data once. The int "uniqueid_registered" acts as a done
     * flag, so a later launch that reads a non-zero value skips the restore.
     */
    private static void createLoadBackup () {
        mBackupManager = new BackupManager(mAct);

        int backup_uid = AMGUtil.LoadDataInt("", "uniqueid_registered");
        if (backup_uid == 0) {
            AMGUtil.PrintLog("backup agent: need restore");
            // Set before requestRestore so that a GetUniqueDeviceId call made meanwhile waits,
            // rather than creating a fresh id that the restore would then overwrite.
            mRestoringBackup = true;
            mBackupManager.requestRestore(new RestoreObserver() {
                @Override
                public void restoreStarting(int numPackages) {

                }

                @Override
                public void onUpdate(int nowBeginRestore, String currentPackage) {

                }

                @Override
                public void restoreFinished(int error) {
                    // Only result 0 stores the flag. After an error the flag stays 0, so the next
                    // call tries the restore again.
                    if (error == 0) {
                        AMGUtil.SaveDataInt("", "uniqueid_registered", 1);
                        AMGUtil.PrintLog("backup agent: restored");
                    }
                    else {
                        AMGUtil.PrintLog("backup agent: restore error " + error);
                    }
                    // Cleared on success and on error alike, which ends the wait loop in
                    // GetUniqueDeviceId.
                    mRestoringBackup = false;
                }
            });
        }
    }

    public static void SetAlarmReceiverClass(String receiverClass) {
        mAlarmReceiverClass = receiverClass;
    }

    /**
     * Cancels the recorded alarm and disables the alarm receiver while the app is in the
     * foreground; onPause and onStop enable it again.
     */
    public static void onResume() {
        if(mLocalAlarmRequestCode != -1) {
            CancelLocalAlarm(mLocalAlarmRequestCode);
        }

        disableBroadcastReceiver();
    }

    public static void onPause() {
        enableBroadcastReceiver();
    }

    public static void onStop() {
        enableBroadcastReceiver();
    }

    /**
     * Runs on the Handler's thread for messages posted by SendMessage and LoadWebView. Returns
     * true for the ids it handles and false otherwise, so the caller can fall through to other
     * handling.
     */
    public static boolean handleMessage(Message msg){
        switch (msg.what) {
            case 100025: { // load web view
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) msg.obj;
                // A zero width or height means fill the screen minus the margin on both sides.
                // Example: a 1080-pixel-wide display with leftMargin 40 gives width 1080 - 80 =
                // 1000.
                if (params.width == 0 || params.height == 0) {
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    mAct.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    if (params.width == 0) {
                        params.width = displayMetrics.widthPixels - (params.leftMargin * 2);
                    }
                    if (params.height == 0) {
                        params.height = displayMetrics.heightPixels - (params.topMargin * 2);
                    }
                }
                WebViewDialog.start(mAct, params.leftMargin, params.topMargin, params.width, params.height);
            }
            break;

            case 100024: { // goto market
                // Store link comes from AMGUtil.getMarketUri; obj is not used for this id.
                Uri uri = Uri.parse(AMGUtil.getMarketUri());
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                mAct.startActivity(i);
            }
            break;

            case 100026: // open url
            {
                Uri uri = Uri.parse((String) msg.obj);
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                mAct.startActivity(i);
            }
            break;

            case 100029: // open share
            {
                String param = (String) msg.obj;
                // Expects "target|message|installUrl|execParam". Missing trailing fields become
                // "", so "chooser|hi" shares with an empty URL part and exec param.
                StringTokenizer st = new StringTokenizer(param, "|");

                String szTarget = st.hasMoreTokens() ? st.nextToken() : "";
                String szMessage = st.hasMoreTokens() ? st.nextToken() : "";
                String szInstallUrl = st.hasMoreTokens() ? st.nextToken() : "";
                String szExecParam = st.hasMoreTokens() ? st.nextToken() : "";

                OpenShare(szTarget, szMessage, szInstallUrl, szExecParam);
            }
            break;

            case 100030: { // reset install referrer link
                AMGInstallReferrer.resetExecParam(mAct);
            }
            break;

            case 100106: { // restart app
                // The 500 ms delay gives the scheduled relaunch time to be registered before
                // restartApp ends the process.
                restartApp(500);
            }
            break;

            default:
            return  false;
        }

        return true;
    }

    /**
     * Only the first space-separated word picks the message id, and param is passed on unchanged.
     * Example: message "open_url now" looks up "open_url", which is 100026.
     */
    public static void SendMsg(String message, String param) {
        Log.d("HanpanPool", "SendMsg: message = " + message + " param = " + param);

        String[] szTokens = message.split(" ");

        // "exit_game" and "exit_app" both map to 100107. Several ids here have no case in
        // handleMessage, which returns false for them.
        if(mMsgMap.size() == 0) {
            mMsgMap.put("exit_game", 100107);
            mMsgMap.put("goto_market", 100024);
            mMsgMap.put("open_url", 100026);
            mMsgMap.put("kakao_login", 100020);
            mMsgMap.put("kakao_logout", 100022);
            mMsgMap.put("kakao_unregister", 100023);
            mMsgMap.put("iap_confirm_fail", 100103);
            mMsgMap.put("restart_app", 100106);
            mMsgMap.put("exit_app", 100107);
        	mMsgMap.put("open_kakaolink", 100028);
            mMsgMap.put("open_share", 100029);
            mMsgMap.put("reset_install_referrer_link", 100030);
        }

        int messageid = mMsgMap.get(szTokens[0]);
        SendMessage(messageid, param);

    }

    /**
     * Fire-and-forget: obj carries the string param, and the message is silently dropped when Init
     * has not supplied a Handler.
     */
    public static void SendMessage( int messageid, String param){
        Message msg = new Message();
        msg.what = messageid;
        msg.obj = param;

        if (mMsgHandler != null) {
            mMsgHandler.sendMessage(msg);
        }
    }

    /**
     * Passes the current push token out through NotifyPushAlarmState with state 1. An empty token
     * sends nothing, and AMGUtil.IsAmazonDevice() skips the whole call.
     */
    public static void registerPushAlarm() {
        if (AMGUtil.IsAmazonDevice()) {
            return;
        }
        String registrationId = MainActivity.get().getToken();
        if (!registrationId.equals("")) {
            NotifyPushAlarmState(1, registrationId);
        }

    }

    /**
     * Same flow as registerPushAlarm, but state 0 makes NotifyPushAlarmState send an empty payload
     * instead of the token.
     */
    public static void unRegisterPushAlarm() {
        if (AMGUtil.IsAmazonDevice()) {
            return;
        }
        String registrationId = MainActivity.get().getToken();
        if (!registrationId.equals("")) {
            NotifyPushAlarmState(0, registrationId);
        }
    }

    /**
     * Returns the token as-is, or "" when AMGUtil.IsAmazonDevice() is true.
     */
    public static String GetPushDeviceId() {
        if (AMGUtil.IsAmazonDevice()) {
            return "";
        }
        return MainActivity.get().getToken();
    }


    /**
     * Instance method, unlike the rest of the class. OK leads to registerPushAlarm and Cancel to
     * unRegisterPushAlarm, both of which read the token again.
     */
    public void confirmRegisterPushAlarm() {
        if (AMGUtil.IsAmazonDevice()) {
            return;
        }
        String szAlert 		= mAct.getString(R.string.push_confirm);
        String szAlarmTitle = mAct.getString(R.string.confirm);
        String szOk 		= mAct.getString(R.string.ok);
        String szCANCEL 	= mAct.getString(R.string.cancel);

        AMGUtil.openConfirmDialog(mAct, szAlarmTitle, szAlert, szOk, szCANCEL, new DialogCallback() {

            @Override
            public void onClickOK() {
                AMGNativeWrapper.registerPushAlarm();
            }
            @Override
            public void onClickNO() {
                AMGNativeWrapper.unRegisterPushAlarm();
            }
        });
    }

    /**
     * Schedules a one-shot broadcast remainsec seconds from now. Extras carry the message, sound
     * name, vibrate flag and, only when non-empty, an image name, for the receiver class to read.
     */
    public static void SetLocalAlarm(int requestCode, int remainsec, String message, String szImageFileName,
			String szSoundFileName, boolean bVibration) {

        AMGUtil.PrintLog( "SetLocalAlarm: delay " + remainsec );

        if (mAlarmReceiverClass == null) {
            AMGUtil.PrintLog( "SetLocalAlarm: alarm disabled" );
            return;
        }

        // Null names become "" so that putExtra and the equals check below always get a string.
        if(szImageFileName == null) szImageFileName = "";
        if(szSoundFileName == null) szSoundFileName = "";

        // Removes any earlier alarm under the same request code, so a second call with one code
        // replaces the first instead of adding another.
        CancelLocalAlarm(requestCode);

        if(mAlarmManager != null) {

            try {
                Intent intent = new Intent();
                intent.setClassName(mAct, mAlarmReceiverClass);
                intent.putExtra("message", message);
                intent.putExtra("sound", szSoundFileName);
                intent.putExtra("vibrate", bVibration);
                if (!szImageFileName.equals("")) {
                    intent.putExtra("bigPicture", szImageFileName);
                }
                // FLAG_CANCEL_CURRENT swaps in the new extras. From API 31 a PendingIntent must
                // declare its mutability, hence FLAG_IMMUTABLE there.
                int pendingFlags = PendingIntent.FLAG_CANCEL_CURRENT;
                int version = Build.VERSION.SDK_INT;
                if(version >= Build.VERSION_CODES.S) {
                    pendingFlags = pendingFlags | PendingIntent.FLAG_IMMUTABLE;
                }

                PendingIntent sender = PendingIntent.getBroadcast(mAct, requestCode, intent, pendingFlags);

                // Wall-clock trigger time: a remainsec of 3600 set at 10:00:00 fires at 11:00:00.
                // A negative value gives a past time, which fires at once.
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                calendar.add(Calendar.SECOND, remainsec);

                if(sender != null) {
                    // RTC_WAKEUP wakes the device at that time. The intent is recorded so
                    // CancelLocalAlarm can find it later; exceptions are swallowed and leave the
                    // map unchanged.
                    mAlarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
                    mPendingAlarmIntents.put(requestCode, sender);

                    AMGUtil.PrintLog("AMG::SetLocalAlarm - remainsec " + remainsec + ", message = " + message);
                }
            } catch (Exception e) {
            }
        }

        // Enabled here as well as in onPause, so the receiver is on even if the alarm is set after
        // the app went to the background.
        enableBroadcastReceiver();
    }

    public static void CancelLocalAlarm(int requestCode) {
        if (mAlarmReceiverClass == null) {
            return;
        }

        if(mAlarmManager != null) {
        	// Only alarms set in this process are in the map; an unknown code does nothing.
        	PendingIntent sender = mPendingAlarmIntents.get(requestCode);
        	if(sender != null) {
        		mAlarmManager.cancel(sender);
        		mPendingAlarmIntents.remove(requestCode); 
        	}
        }
    }

    public static void CancelAllLocalAlarms() {
    	if(mAlarmManager != null) {
    		// Cancels every recorded alarm and then clears the map once the loop is done, so no
    		// entry is removed while the key set is being walked.
    		for(int key : mPendingAlarmIntents.keySet()) {
    			PendingIntent sender = mPendingAlarmIntents.get(key);
    			mAlarmManager.cancel(sender);
    		}
    		mPendingAlarmIntents.clear();
    	}
    }

    /**
     * DONT_KILL_APP keeps the running process alive while the component state changes; errors,
     * such as a class name with no matching receiver, are ignored.
     */
    public static void enableBroadcastReceiver() {
        if (mAlarmReceiverClass == null) {
            return;
        }

        try {
            ComponentName receiver = new ComponentName(mAct, mAlarmReceiverClass);
            PackageManager pm = mAct.getPackageManager();

            pm.setComponentEnabledSetting(receiver,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

            AMGUtil.PrintLog("enableBroadcastReceiver");

        } catch (Exception e) {

        }

    }

    /**
     * Counterpart of enableBroadcastReceiver, called from onResume, so the receiver is off while
     * the app is in the foreground.
     */
    public static void disableBroadcastReceiver() {
        if (mAlarmReceiverClass == null) {
            return;
        }

        try {
            ComponentName receiver = new ComponentName(mAct, mAlarmReceiverClass);
            PackageManager pm = mAct.getPackageManager();

            pm.setComponentEnabledSetting(receiver,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

            AMGUtil.PrintLog("disableBroadcastReceiver");
        } catch (Exception e) {

        }
    }

    public static void ClearPrefData(String FileName) {
        AMGUtil.ClearPrefData(FileName);
    }

    public static void SaveData(String FileName, String ParamName, String Data, boolean bEncrypt) {
        AMGUtil.SaveData(FileName, ParamName, Data, bEncrypt);
    }

    public static String LoadData(String FileName, String ParamName, boolean bDecrypt) {
        String data = AMGUtil.LoadData(FileName, ParamName, bDecrypt);
        // Normalises a null result from AMGUtil to "", so callers never get null.
        return data == null ? "" : data;
    }

    public static void SaveDataInt(String FileName, String ParamName, int nparam) {
        AMGUtil.SaveDataInt(FileName, ParamName, nparam);
    }

    public static int LoadDataInt(String FileName, String ParamName){
        return AMGUtil.LoadDataInt(FileName, ParamName);
    }

    public static void SetCypherKey(String CipherKeybyJava) {
        AMGUtil.SetCypherKey(CipherKeybyJava);
    }

    public static String EnCrypteString(String Input){
        return AMGUtil.EnCryptString(Input);
    }

    public static String DeCrypteString(String Input) {
        String decryptString = AMGUtil.DeCryptString(Input);
        // A null decryption result becomes "" as well.
        if(decryptString == null)
            return "";
        return decryptString;
    }

    /**
     * Builds "V " + versionName + "(U+)"; versionName 1.4.2 gives "V 1.4.2(U+)". If the package
     * lookup fails it falls back to just "V".
     */
    public static String CallAppVersionInfo() {
        String szAppVersion = "V";
        try {
            PackageInfo info = mAct.getPackageManager().getPackageInfo(mAct.getPackageName(), 0);

            szAppVersion = "V " + info.versionName + "(U+)";
        }
        catch(PackageManager.NameNotFoundException e) { }

        return szAppVersion;
    }

    public static String GetLanguage(){
        return mLanguage;
    }

    public static void ShowWebView(int bShow) {

    }

    /**
     * Fallback check by package info. A lookup failure or a NullPointerException gives false.
     */
    public static boolean isPackageInstalled2(String packagename) {
        boolean retBool = false;
        try {
            mAct.getPackageManager().getPackageInfo(
                    packagename, PackageManager.GET_ACTIVITIES);
            retBool = true;
        } catch (PackageManager.NameNotFoundException e) {
            retBool = false;
        } catch (NullPointerException e) {
            retBool = false;
        }

        return retBool;
    }

    /**
     * Tries application info first and only on failure asks isPackageInstalled2, so either lookup
     * succeeding reports the package as installed.
     */
    public static  boolean isPackageInstalled(String packagename) {
        boolean retBool = false;
        try {
            mAct.getPackageManager().getApplicationInfo(
                    packagename, 0);
            retBool = true;
        } catch (PackageManager.NameNotFoundException e) {
            retBool = isPackageInstalled2(packagename);
        } catch (NullPointerException e) {
            retBool = isPackageInstalled2(packagename);
        }

        return retBool;
    }

    /**
     * Returns the app's private data directory; if the package lookup fails it returns the bare
     * package name instead of a path.
     */
    public static  String getResourceDir() {
        PackageManager pm = mAct.getPackageManager();
        String packageName = mAct.getPackageName();
        int flags = 0;
        try {
            PackageInfo pkgInfo = pm.getPackageInfo(packageName, flags);
            return pkgInfo.applicationInfo.dataDir;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return packageName;
    }

    public static  String getPackageNameJNI() {
        return mAct.getPackageName();
    }

    public static  String getApkPathJNI() {
        return AMGUtil.GetAPKPath();
    }

    public static  String getPhoneNumberJNI(){
        return "";
    }

    public static  String getEmailJNI(){
        return "";
    }

    /**
     * Checks the APK's assets, not the file system, by opening and closing the asset. Any
     * exception, such as a missing file, gives false.
     */
    public static  boolean FileExistsJNI(String szFile){
        try {
            mAct.getAssets().open(szFile).close();
        }
        catch(Exception e) {
            return false;
        }
        return true;
    }

    /**
     * mkdirs also creates missing parents; its result is not checked.
     */
    public static void CreateDirectory(String dir) {
        File file = new File(dir);
        if( !file.exists() )
            file.mkdirs();
    }

    /**
     * Always ends with '/', so callers can append a file name. The hard-coded path is used only
     * when getFilesDir returns null.
     */
    public static  String getInternalPathJNI(){
        File fResourceFolder = mAct.getFilesDir();
        String internalPath = "";
        if(fResourceFolder == null) {
            internalPath = "/data/data/" + mAct.getPackageName() + "/files/";
        }
        else
            internalPath = fResourceFolder.getAbsolutePath() + "/";
        return internalPath;
    }

    /**
     * Prefers getExternalFilesDir. If that returns null it builds <external
     * root>/Android/data/<package>/files/, or /data/data/<package>/files/ when the root path is
     * empty.
     */
    public static  String getExternalPathJNI(){
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        String externalStorageFilePath = "/data/data";
        if(path != null && path.length() != 0){
            externalStorageFilePath = path + "/Android/data";
        }

        File fResourceFolder = mAct.getExternalFilesDir(null);

        path = "";
        if(fResourceFolder == null) {
            path = externalStorageFilePath + "/" + mAct.getPackageName() + "/files/";
        }
        else{
            path = fResourceFolder.getAbsolutePath() + "/";
        }
        // Makes sure the returned directory exists before any caller writes into it.
        CreateDirectory(path);
        return path;
    }

    /**
     * Returns the public Downloads path only when external storage is mounted read-write, and ""
     * otherwise, including read-only.
     */
    public static  String getDownloadPathJNI(){
        boolean mExternalStorageAvailable;
        boolean mExternalStorageWriteable;
        String state = Environment.getExternalStorageState();

        if(Environment.MEDIA_MOUNTED.equals(state))
            mExternalStorageAvailable = mExternalStorageWriteable = true;
        else if(Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)){
            mExternalStorageWriteable = false;
            mExternalStorageAvailable = true;
        }else{
            mExternalStorageWriteable = false;
            mExternalStorageAvailable = false;
        }

        if(mExternalStorageAvailable == false || mExternalStorageWriteable == false)
            return "";
        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        String DownloadPath = path.getAbsolutePath();
        // Creates a subfolder under Downloads, but the method returns the Downloads path itself.
        CreateDirectory(DownloadPath+ "/angryblock");
        return path.getAbsolutePath();
    }

    /**
     * Order: the cached value, then a non-empty SIM country ISO, then the default locale's
     * country. Results are not stored here; Init stores the first one.
     */
    public static String getCountryCode(){
        if(mCountryCode != null) {
            return mCountryCode;
        }

        String szCountryCOde = "";

        TelephonyManager manager = (TelephonyManager)mAct.getSystemService(Context.TELEPHONY_SERVICE);
        if( manager != null )
        {
            szCountryCOde = manager.getSimCountryIso();
            if( szCountryCOde.length() != 0 )
            {
                return szCountryCOde;
            }
        }

        Locale locale = Locale.getDefault();
        return locale.getCountry();
    }

    public static  String getLanguageCode(){
        Locale locale = Locale.getDefault();
        return locale.getLanguage();
    }

    /**
     * Treats a device with no telephony radio (PHONE_TYPE_NONE) as a tablet. A null
     * TelephonyManager would throw here.
     */
    public static boolean isTablet(){
        TelephonyManager manager = (TelephonyManager)mAct.getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE;
    }

    /**
     * Requires the XLARGE screen-size bucket and then one of four density buckets; any other
     * density, or a smaller screen, gives false.
     */
    public static  boolean isTabletDevice() {
        // Only the densities listed below count as a tablet.
        boolean xlarge = ((mAct.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        if (xlarge) {
            DisplayMetrics metrics = new DisplayMetrics();
            mAct.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            if ((metrics.densityDpi == DisplayMetrics.DENSITY_DEFAULT) || (metrics.densityDpi == DisplayMetrics.DENSITY_HIGH) || (metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM)
                    || (metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH)) {
                return true;
            }

        }

        return false;
    }

    /**
     * Both tests must pass: xlarge screen with a listed density, and no phone radio.
     */
    public static boolean checkTablet(){
        return (isTabletDevice() && isTablet());
    }

    /**
     * Reads FLAG_EXTERNAL_STORAGE from this app's own ApplicationInfo; any failure reports false.
     */
    public static boolean isInstalledOnSdCard() {
        PackageManager pm = mAct.getApplicationContext().getPackageManager();
        boolean installedOnSdCard;
        try {
            PackageInfo pi = pm.getPackageInfo(mAct.getApplicationContext().getPackageName(), 0);
            installedOnSdCard = (pi.applicationInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE)
                    == ApplicationInfo.FLAG_EXTERNAL_STORAGE;

        } catch (Throwable e) {
            installedOnSdCard = false;
        }
        return installedOnSdCard;
    }

    /**
     * Sets the dialog's URL first, then posts id 100025 with the layout. handleMessage opens the
     * dialog on the Handler thread and turns a 0 width or height into full screen minus margins.
     * todayblocked is not used.
     */
    public static void LoadWebView(String url, int iLeft, int iTop, int iWidth, int iHeight, boolean todayblocked) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(iWidth, iHeight);
        params.leftMargin = iLeft;
        params.topMargin = iTop;

        WebViewDialog.setUrl(url);

        Message msg = new Message();
        msg.what = 100025;
        msg.obj = params;
        mMsgHandler.sendMessage(msg);
    }

    public static void ReleaseWebView() {
        WebViewDialog.close();
    }

    /**
     * Reads flags kept by NetworkStatusListener; true when either Wi-Fi or mobile is connected.
     */
    public static boolean CheckNetworkIsOn(){
        return NetworkStatusListener.mWifiConnected || NetworkStatusListener.mMobileConnected;
    }

    public static void OpenProgressDialog(String title, String message ) {
        AMGUtil.OpenProgressDialog( title, message );
    }
    public static void CloseProgressDialog () {
        AMGUtil.CloseProgressDialog();
    }


    /**
     * Reads Build.SERIAL by reflection and returns "" on any failure.
     */
    public static String getADIDorSerialNumberJNI() {
        String strSerialNo = "";
        try{
            Class<?> c = Class.forName("android.os.Build");
            Field serial = c.getField("SERIAL");
            strSerialNo = (String) serial.get(null);
        } catch (Exception ignored) { }
        return strSerialNo;
    }

    /**
     * Returns "" when the Wi-Fi service or connection info is missing, and otherwise the reported
     * MAC, or "" when it is null.
     */
    public static String getCurrentMacAddress() {
        WifiManager manager = (WifiManager) mAct.getSystemService(Context.WIFI_SERVICE);
        if (manager == null) {
            AMGUtil.PrintLog("getCurrentMacAddress: Fail to get WIFI_SERVICE");
            return "";
        }
        boolean turnOnWifiService = false;
        // If Wi-Fi is fully off (not even enabling), it is switched on for the read and turned off
        // again below, so the user's setting comes back on the normal path.
        if (!manager.isWifiEnabled() && manager.getWifiState() != WifiManager.WIFI_STATE_ENABLING) {

            manager.setWifiEnabled(true);
            turnOnWifiService = true;

        }
        WifiInfo info = manager.getConnectionInfo();
        if (info == null) {
            return "";
        }
        String mac = info.getMacAddress();
        mac = mac != null ? mac : "";

        if (turnOnWifiService) {
            manager.setWifiEnabled(false);
        }

        return mac;
    }

    public static String getCurrentIMEI() {
        TelephonyManager mTelephonyManager = (TelephonyManager) mAct.getSystemService(Context.TELEPHONY_SERVICE);
        String imei;
        try {
            // A null manager would throw a NullPointerException here, which this catch does not
            // handle; only SecurityException is mapped to null.
            imei = mTelephonyManager.getDeviceId();
        } catch (SecurityException e) {
            imei = null; // READ_PHONE_STATE not granted, or Android 10 on: no IMEI for this app
        }
        if (imei == null) {
            Log.d("Pool2018 Free", "DEBUG - getCurrentIMEI: Fail to get IMEI");
            return "";
        }

        Log.d("Pool2018 Free", "DEBUG - imei = " + imei);
        return imei;
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }


    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    /**
     *
     * @return 구글 광고ID
     */
    public static String getAdvertisingId(){
        // getAdvertisingIdInfo blocks and throws IllegalStateException on the main thread, so call
        // this from a worker thread. Every listed failure yields "".
        AdvertisingIdClient.Info adInfo = null;

        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mAct);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }

        if (adInfo == null) {
            return "";
        }
        return adInfo.getId();
    }

    /**
     * Synchronized, so concurrent first calls build and store a single id. Lookup order: memory
     * cache, then preferences after any restore, and only then a new hash.
     */
    public static synchronized String GetUniqueDeviceId() {
    	if( uniqueID == null ){
            AMGUtil.PrintLog("GetUniqueDeviceId: uniqueID is null" );
            // Waits at most 50 polls of 200 ms, about 10 seconds, for a restore to finish; an
            // interrupt stops the wait early.
            int retry = 50;
            // wait while a backup restore is running
            while(mRestoringBackup && retry > 0) {
                try {
                    Thread.sleep(200);
                    retry--;
                }
                catch(InterruptedException e) {
                    break;
                }
            }

            SharedPreferences prefs = mAct.getSharedPreferences("user_preferences", Context.MODE_PRIVATE);
            // A value restored from backup or saved by an earlier run takes priority over creating
            // a new one.
            uniqueID = prefs.getString(PREF_UNIQUE_ID, null);
            if( uniqueID == null ){
                String szImei = getCurrentIMEI();
                String szMacAddress = getCurrentMacAddress();
                // With no IMEI and the MAC hidden (Android 6 on reads 02:00:00:00:00:00), a random
                // value stands in, or every such device would hash the same input.
                if (szImei.equals("") && (szMacAddress.equals("") || szMacAddress.equals("02:00:00:00:00:00")))
                    szImei = UUID.randomUUID().toString();

                // The hash input is "I" + IMEI + "M" + MAC. With IMEI "" and MAC
                // "02:00:00:00:00:00", the IMEI slot holds a random UUID, so each install gets a
                // different id.
                uniqueID = Hash.MD5("I" + szImei + "M" + szMacAddress);

                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(PREF_UNIQUE_ID, uniqueID);
                // commit writes synchronously, so the id is on disk before dataChanged asks for a
                // backup of it.
                editor.commit();

                AMGUtil.PrintLog("GetUniqueDeviceId: imei " + szImei + ", mac " + szMacAddress );
                AMGUtil.PrintLog("GetUniqueDeviceId: uniqueID is created" + uniqueID );

                // Only set after createLoadBackup has run; otherwise the new id is not flagged for
                // backup.
                if (mBackupManager != null) {
                    mBackupManager.dataChanged();
                }
            }
        }

        AMGUtil.PrintLog( "GetUniqueDeviceId: uniqueID " + uniqueID );
        return uniqueID;
    }

    /**
     * Replaces the cached and stored id, for example with one supplied from outside, and flags it
     * for backup like a generated one.
     */
    public static synchronized void SetUniqueDeviceId(String szDeviceId) {

        AMGUtil.PrintLog( "SetUniqueDeviceId: uniqueID " + szDeviceId );

        if( uniqueID != szDeviceId) {
            uniqueID = szDeviceId;

            SharedPreferences prefs = mAct.getSharedPreferences("user_preferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(PREF_UNIQUE_ID, uniqueID);
            editor.commit();

            if (mBackupManager != null) {
                mBackupManager.dataChanged();
            }
        }
    }

    public static boolean isDebuggable() {

        return AMGUtil.mbIsDebuggable;
    }

    /**
     * Schedules MainActivity to start delayms from now and then ends the process, so the app comes
     * back fresh.
     */
    public static void restartApp(int delayms) {
        AMGUtil.PrintLog("restartApp after " + delayms);

        Intent mStartActivity = new Intent(mAct, MainActivity.class);
        // A fixed request code with FLAG_CANCEL_CURRENT means repeated restarts replace one
        // pending launch instead of stacking.
        int mPendingIntentId = 123456;
        int pendingFlags = PendingIntent.FLAG_CANCEL_CURRENT;
        int version = Build.VERSION.SDK_INT;
        if(version >= Build.VERSION_CODES.S) {
            pendingFlags = pendingFlags | PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent mPendingIntent = PendingIntent.getActivity(mAct, mPendingIntentId, mStartActivity, pendingFlags);
        AlarmManager mgr = (AlarmManager) mAct.getSystemService(Context.ALARM_SERVICE);
        // RTC, unlike RTC_WAKEUP, does not wake a sleeping device; the launch then waits until the
        // device wakes.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + delayms, mPendingIntent);
        // Exits right after scheduling, so this method does not return.
        System.exit(0);
    }

    public static void exitProcess() {

        AMG.exitGame();
    }

    /**
     * getLaunchIntentForPackage gives null for a package with no launcher activity, and
     * startActivity is called with that value as it is.
     */
    public static void startApp(String packageName) {
        AMGUtil.PrintLog("startApp: " + packageName);
        Intent i = mAct.getPackageManager().getLaunchIntentForPackage(packageName);
        mAct.startActivity(i);
    }

    public static void sendEmailMessage(String emailAddress,  String title, String content) {
        // A mailto SENDTO intent limits the chooser to mail apps; the subject and body go in as
        // extras.
        Intent emailSelectorIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", emailAddress, null));
        emailSelectorIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        emailSelectorIntent.putExtra(Intent.EXTRA_TEXT, content);

        mAct.startActivity(Intent.createChooser(emailSelectorIntent, mAct.getText(R.string.sendmail)));
    }

    /**
     * Shares only the URL. If no installed activity's package starts with the target prefix, it
     * opens the web sharer URL in a browser instead. szMessage is not used.
     */
    public static boolean ShareFacebook (String szMessage, String szUrl) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, szUrl);

        if (!checkIntentPackageFound(intent, "com.facebook.katana")) {
            String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u=" + szUrl;
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));
        }
        mAct.startActivity(intent);
        AMGUtil.PrintLog("ShareFacebook: " + szUrl);
        return true;
    }

    /**
     * The text is "message, blank line, URL", or just the URL when the message is empty.
     */
    public static boolean ShareTwitter (String szMessage, String szUrl){
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");

        if( szMessage.length() > 0 )
            intent.putExtra(Intent.EXTRA_TEXT, String.format("%s\n\n%s", szMessage, szUrl));
        else
            intent.putExtra(Intent.EXTRA_TEXT, szUrl);


        // The app-less path URL-encodes the message for the query string. szUrl goes in as passed;
        // OpenShare has already percent-encoded its exec part.
        if (!checkIntentPackageFound(intent, "com.twitter")) {
            try {
                szMessage = URLEncoder.encode(szMessage, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            String sharerUrl = String.format("https://twitter.com/intent/tweet?text=%s&url=%s", szMessage, szUrl);
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));
        }
        mAct.startActivity(intent);
        AMGUtil.PrintLog("ShareTwitter: " + szUrl);
        return true;
    }

    /**
     * No web fallback here: without the target app it shows a notice dialog and returns false.
     */
    public static boolean ShareGooglePlus (String szMessage, String szUrl) {
        String content = "";
        if( szMessage.length() > 0 )
            content = String.format("%s\n\n%s", szMessage, szUrl);
        else
            content = szUrl;

        // setPackage pins the intent to that package before the query below, so only its
        // activities can match.
        Intent intent = ShareCompat.IntentBuilder.from(mAct).setText(content).setType("text/plain").getIntent()
                .setPackage("com.google.android.apps.plus");

        if (checkIntentPackageFound(intent, "com.google.android.apps.plus")) {
            mAct.startActivity(intent);
        }
        else {
            String msg = "Google+ 앱이 설치되어 있지 않습니다.";
            AMGUtil.openNotifyDialog(mAct, "오류", msg, "확인", null);
            return false;
        }

        return true;
    }

    /**
     * Same text layout as ShareTwitter; if the app is missing it shows a notice and returns false
     * instead of opening a web page.
     */
    public static boolean ShareBand (String szMessage, String szUrl) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        if( szMessage.length() > 0 )
            intent.putExtra(Intent.EXTRA_TEXT, String.format("%s\n\n%s", szMessage, szUrl));
        else
            intent.putExtra(Intent.EXTRA_TEXT, szUrl);


        if (checkIntentPackageFound(intent, "com.nhn.android.band")) {
            mAct.startActivity(intent);
        }
        else {
            String msg = "밴드 앱이 설치되어 있지 않습니다.";
            AMGUtil.openNotifyDialog(mAct, "오류", msg, "확인", null);
            return false;
        }

        return true;
    }

    /**
     * Matches by package prefix after lower-casing, so "com.twitter" also accepts
     * "com.twitter.android". On a match it pins the given intent to that package, changing the
     * caller's intent.
     */
    public static boolean checkIntentPackageFound(Intent intent, String packageName) {
        boolean result = false;
        List<ResolveInfo> infos = mAct.getPackageManager().queryIntentActivities(intent, 0);
        // Takes the first match in the order queryIntentActivities returns, and stops there.
        for (ResolveInfo cur : infos) {
            if (!cur.activityInfo.packageName.toLowerCase().startsWith(packageName))
                continue;
            intent.setPackage(cur.activityInfo.packageName);
            result = true;
            break;
        }

        return result;
    }

    /**
     * Builds the share URL once, then sends it to the target handler. Targets it does not
     * recognise return true without sharing anything.
     */
    public static boolean OpenShare(String szTarget, String szMessage, String szInstallUrl, String szExecParam) {
        // Encrypt first, then URL-encode, so the cipher text survives inside a query string.
        szExecParam = AMGUtil.EnCryptString(szExecParam);
        szExecParam = AMGUtil.URLEncode(szExecParam);

        String szUrl = "";
        try {
            // "%%" yields a literal '%', so an install URL U and an encoded param P give
            // "Uexec%3DP", where %3D is an encoded '='.
            szUrl = String.format("%sexec%%3D%s" , szInstallUrl, szExecParam);
        }
        catch(UnknownFormatConversionException e) {
            e.printStackTrace();
        }

        if(szTarget.equals("all") || szTarget.equals("chooser")) {
            return OpenShareChooserPlain(szMessage, szUrl);
        }
        else if(szTarget.equals("facebook")) {
            return ShareFacebook(szMessage, szUrl);
        }
        else if(szTarget.equals("twitter")) {
            return ShareTwitter(szMessage, szUrl);
        }
        else if(szTarget.equals("band")) {
            return ShareBand(szMessage, szUrl);
        }
        else if(szTarget.equals("google+")) {
            return ShareGooglePlus(szMessage, szUrl);
        }

        return true;
    }

    /**
     * Always shows the system chooser, so any app that accepts text/plain can take the share; it
     * returns true once the chooser starts.
     */
    public static boolean OpenShareChooserPlain(String szMessage, String szUrl) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");

        // Message, blank line, URL and a trailing newline; an empty message still leaves the two
        // leading newlines.
        String content = String.format( "%s\n\n%s\n", szMessage, szUrl);
        shareIntent.putExtra(Intent.EXTRA_TEXT, content);

        mAct.startActivity(Intent.createChooser(shareIntent, "공유"));
        return true;
    }

    /**
     * State 1 sends the device id; any other state sends "", which the receiver can read as
     * unregistered.
     */
    public static void NotifyPushAlarmState(int state, String deviceId) {
        String payload = deviceId;
        if (state != 1) {
            payload = "";
        }
        AMG.UnitySendMessage("NotifyPushAlarmState", payload);
    }


    /**
     * Total size of the data partition in bytes, as block count times block size.
     */
    public static long GetTotalInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        // Both factors are long, so the product does not overflow: 2,000,000 blocks of 4096 bytes
        // give 8,192,000,000.
        return totalBlocks * blockSize;
    }

    public static long GetAvailableInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    /**
     * Returns -1 when external storage is not mounted, so callers can tell "unavailable" from a
     * size of zero.
     */
    public static long GetTotalExternalMemorySize() {
        long size = -1;

        if (IsExternalMemoryAvailable()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            size = totalBlocks * blockSize;
        }

        return size;
    }

    public static long GetAvailableExternalMemorySize() {
        long size = -1;

        if (IsExternalMemoryAvailable()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            size = availableBlocks * blockSize;
        }

        return size;
    }

    /**
     * Only MEDIA_MOUNTED counts; a read-only mount reports false, so the external size methods
     * return -1 then.
     */
    private static boolean IsExternalMemoryAvailable() {
        boolean available = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        return available;
    }

	/**
	 * Runs once per process; later calls log an error and keep the first listener, since
	 * mLocationListener is the guard.
	 */
	public static void InitLocationService() {
		if( mLocationListener != null ){
			AMGUtil.PrintLogError( "InitLocationService: already inited" );
			return;
		}
		
		// Each fix is sent out first, then reverse-geocoded, then the listener unregisters itself
		// unless mUpdateInfinite is set. The same listener serves both the GPS and network
		// providers.
		mLocationListener = new LocationListener() {
			public void onLocationChanged(Location l) {
				double _longitude = l.getLongitude();
		        double _latitude = l.getLatitude();
		        
				// Payload is "provider&lat&lon" with %f's six decimals, e.g.
				// "gps&37.500000&127.000000".
				SendMessage(100300,
						String.format("%s&%f&%f", l.getProvider(), _latitude, _longitude));
        
				GetAddressFromGeoCode(_latitude, _longitude);
		        if( l.getProvider().equals("gps") )
		            AMGUtil.PrintLog( "onLocationChanged - from gps provider: " + _latitude + "," + _longitude );
		        else
		            AMGUtil.PrintLog( "onLocationChanged - from cell provider: " + _latitude + "," + _longitude );
		        
		        // With mUpdateInfinite false, the first fix from either provider stops updates
		        // from both, because both share this one listener.
		        if( mUpdateInfinite == false )
		        	mLocManager.removeUpdates(this);
			}
			
			public void onProviderDisabled(String provider) {
				AMGUtil.PrintLog( "onProviderDisabled" );
			}
			public void onProviderEnabled(String provider) {
				AMGUtil.PrintLog( "onProviderDisabled" );
			}
			
			public void onStatusChanged(String provider, int status,
					Bundle extras) {
				AMGUtil.PrintLog( "onStatusChanged: " + provider + ", " + status );
			}
        };
        
		mLocManager = (LocationManager)mAct.getSystemService(Context.LOCATION_SERVICE);    	
    	// Addresses are requested in the Korean locale, so names come back in that language where
    	// available.
    	mGeoCoder = new Geocoder(mAct, Locale.KOREA);
	}
	
	/**
	 * Requires InitLocationService first. updatePeriod is the minimum time between updates in
	 * milliseconds, and the 0 minimum distance means movement alone never holds an update back.
	 */
	public static void StartLocationService( final int updatePeriod, boolean updateInfinite ){
		
		if( mLocManager == null ) {
			AMGUtil.PrintLogError( "StartLocationService: call InitLocationService() first" );
			return;
		}
		
		AMGUtil.PrintLog( "StartLocationService: start" );
		mUpdateInfinite = updateInfinite;
		// requestLocationUpdates without a Looper needs a thread that has one, so registration is
		// moved onto the UI thread.
		mAct.runOnUiThread(new Runnable() {
			public void run() {
		    	mLocManager.requestLocationUpdates( LocationManager.GPS_PROVIDER,  updatePeriod, 0, mLocationListener);
		    	mLocManager.requestLocationUpdates( LocationManager.NETWORK_PROVIDER, updatePeriod, 0, mLocationListener);
			}});
	}
	
	/**
	 * Unregisters the shared listener from both providers at once.
	 */
	public static void StopLocationService(){
		if( mLocManager != null && mLocationListener != null )
			mLocManager.removeUpdates( mLocationListener );
	}

	/**
	 * Reverse-geocodes one point and, if an address is found, sends id 100301 with
	 * "lat&lon&countryName&adminArea&addressLines". No result sends nothing.
	 */
	public static void GetAddressFromGeoCode( double latitude, double longitude ){
		try{
			
			// Asks for at most one result; only the first address is used.
			List<Address> listAddr = mGeoCoder.getFromLocation(latitude, longitude, 1);
			if( listAddr.size() > 0 ){
				String szAddr = "";
				Address addr = listAddr.get(0);
				String szCountryCode = addr.getCountryCode();

				int nMaxAddr = 0;
				while( true ){
					String szAddrLine = addr.getAddressLine(nMaxAddr);
					if( szAddrLine != null ){
						if( nMaxAddr > 0 ) szAddr += "\n";
						szAddr += szAddrLine;
						nMaxAddr++;
					}
					else break;
				}
				
				SendMessage(100301, String.format("%f&%f&%s&%s&%s", latitude, longitude, addr.getCountryName(), addr.getAdminArea(), szAddr));
				AMGUtil.PrintLog( String.format("GetAddressFromGeoCode: (%f,%f), country %s, address %s", latitude, longitude, szCountryCode, szAddr ) );
			}
		}
		catch( Exception e ){
			e.printStackTrace();
			return;
		}
	}

	/**
	 * Forwards the four fields '&'-joined under id 100320. A field that itself contains '&' would
	 * split into extra fields on the receiving side.
	 */
	public static void NativeOnItemDetailInfo( String szPodId, String szPiece, String szPodName, String szItemName ){
		try {				
			SendMessage(100320, String.format("%s&%s&%s&%s", szPodId, szPiece, szPodName, szItemName) );
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
