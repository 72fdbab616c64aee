/*
 * Connects the Unity player to Android services through static methods that Unity calls, and sends
 * results back through UnitySendMessage. The host activity must call onCreate first to store the
 * activity, then onCreate2, which posts a message so initOnCreate runs later on mCommonHandler and
 * creates the billing bridge and the Play Games wrapper. Until then, and after onDestroy,
 * mIAPHandler and mGPG are null, and the methods that check them skip their work. mCommonHandler
 * is the shared inbox: the native wrapper and the network listener post to it, and codes not
 * handled here go back to AMGNativeWrapper.
 */
package com.calreto.pool2018free;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.calreto.gpgs.AMGGPGWrapper;
import com.calreto.iap.AMGInAppBridge;
import com.calreto.util.AMGFlurryAgent;
import com.calreto.util.AMGInstallReferrer;
import com.calreto.util.AMGNativeWrapper;
import com.calreto.util.AMGUtil;
import com.calreto.util.NetworkStatusListener;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.games.Games;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The only instance is the sign-in listener that initOnCreate passes to mGPG.onCreate; all other
 * state is static and shared by every caller.
 */
public class AMG implements AMGGPGWrapper.GPGSignResultListener {
	public static String TAG = "UnityAMGPlugin";

	/**
	 * Set once by onCreate; initOnCreate, checkCustomUrl, checkInstallReferrer and the lifecycle
	 * forwards all read it, so onCreate must come first.
	 */
	private static Activity mAct;
	private static AMG mAmgInstance;
	private static AMGGPGWrapper mGPG;
	public static AMGInAppBridge mIAPHandler;

	private static boolean mInited = false;

	static final String AMG_UNITY_OBJECT = "AMGAndroidManager";

	/**
	 * The achievements screen uses code 20001 and the leaderboard screen uses 20000; their results
	 * reach mGPG through onActivityResult.
	 */
	static final int REQUEST_LEADERBOARD = 20000;
	static final int REQUEST_ACHIEVEMENTS = REQUEST_LEADERBOARD + 1;

	static final int RC_RESOLVE = 5000;
	static final int RC_UNUSED = RC_RESOLVE + 1;


	/**
	 * Stores itself in mAmgInstance, so an instance must exist before initOnCreate runs or mGPG
	 * gets a null listener.
	 */
	protected AMG() {
		mAmgInstance = this;
	}

	/**
	 * Launching the Play Games screens goes through Unity's current activity, not mAct.
	 */
	static Activity getUnityActivity() {
		return UnityPlayer.currentActivity;
	}

	/**
	 * A second call logs and returns only while mInited is true; otherwise it stores the activity
	 * and wires AMGUtil and AMGNativeWrapper to mCommonHandler.
	 */
	public static void onCreate(Activity activity) {
		if (mInited) {
			Log.e(TAG, "AMG::onCreate - already inited");
			return;
		}

		mAct = activity;
		Log.e(TAG, "AMG::onCreate");

		AMGUtil.Init(activity, TAG, "hanpanpool.default");
		// mbUseImmersiveMode is private and only set in its declaration, so this branch always
		// runs.
		if (mbUseImmersiveMode) {
			AMGUtil.initImmersiveMode(true, mCommonHandler);
		}

		AMGNativeWrapper.Init(activity, mCommonHandler);


	}

	/**
	 * A launch link takes priority: the install referrer is read only when checkCustomUrl finds no
	 * data URI in the launch intent.
	 */
	public static void initOnCreate(Bundle savedInstanceState) {
		AMGUtil.PrintLog("initOnCreate: start");
		if (!checkCustomUrl()) {
			checkInstallReferrer();
		}

		// shortcut
		AMGUtil.InstallShortcut(mAct);

		// Billing and Play Games are created only here, so every call that needs them is a no-op
		// until this has run.
		mIAPHandler = new AMGInAppBridge(mAct, mAct.getApplicationContext());

		// amg GPG class object create
		mGPG = new AMGGPGWrapper();
		mGPG.onCreate(mAct, mAmgInstance);

		AMGUtil.PrintLog("initOnCreate: done");
	}

	/**
	 * Wraps savedInstanceState in message 1000001, which mCommonHandler routes to initOnCreate.
	 * The work is therefore deferred to the handler's looper instead of running inside this call.
	 */
	public static void onCreate2(Bundle savedInstanceState) {
		Message msg = new Message();
		msg.what = 1000001;
		msg.obj = savedInstanceState;
		mCommonHandler.sendMessage(msg);
	}
	
	/**
	 * Purchase results go to the billing bridge only when the request code matches its purchase
	 * code; every result is still offered to the native wrapper and, once it exists, to the Play
	 * Games wrapper.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mIAPHandler != null && requestCode == AMGInAppBridge.ACTIVITY_PURCHASE) {
			mIAPHandler.doActivityResult(requestCode, resultCode, data);
		}

		AMGNativeWrapper.onActivityResult(requestCode, resultCode, data);

		if (mGPG != null) {
			mGPG.onActivityResult(requestCode, resultCode, data);
		}
	}

	public static void onStart() {
		AMGFlurryAgent.onStartSession(mAct);
		// Reconnects what onStop disconnected; the first connect comes from StartService.
		if (mGPG != null) {
			mGPG.onStart();
		}
	}

	/**
	 * Shuts down in the reverse order of onStart: Play Games disconnects before the analytics
	 * session ends.
	 */
	public static void onStop() {
		if (mGPG != null) {
			mGPG.onStop();
		}
		AMGFlurryAgent.onEndSession(mAct);
	}


	/**
	 * Stops network updates while paused; onResume restarts them.
	 */
	public static void onPause() {
		NetworkStatusListener.stop();
	}

	/**
	 * Every return to the foreground cancels all pending local alarms. It also registers code
	 * 1000012 with the network listener, and mCommonHandler turns that code into a
	 * NativeNetstatusChange message.
	 */
	public static void onResume() {
		CancelAllLocalAlarms();
		AMGNativeWrapper.onResume();
		if (mbUseImmersiveMode) {
			AMGUtil.setImmersiveMode(true);
		}
		NetworkStatusListener.start(mAct, mCommonHandler, 1000012);
	}


	/**
	 * Only the billing service is stopped and released here; mGPG and mAct keep their references.
	 */
	public static void onDestroy() {
		if (mIAPHandler != null) {
			mIAPHandler.StopIAPService();
		}
		mIAPHandler = null;

		Log.e(TAG, "UnityAMGActivity - onDestroy");
	}


	public static void onWindowFocusChanged(boolean hasFocus) {
		AMGUtil.PrintLog("onWindowFocusChanged: " + hasFocus);
		if (hasFocus && mbUseImmersiveMode) {
			AMGUtil.setImmersiveMode(hasFocus);
		}
	}

	public static void exitGame() {
		if (mIAPHandler != null) {
			mIAPHandler.StopIAPService();
			mIAPHandler = null;
		}

		AMGUtil.PrintLogError("exitGame: done");
	}


	/**
	 * QA용 코드(빌드 태그 결정)
	 */
	public static String mVersionTypeTag = "";
	public static boolean mIsTStoreApp = false;
	private static boolean mbUseImmersiveMode = true;


	/**
	 * Maps 0→"Live", 1→"QA", 2→"Test" and 3→"Dev"; any other value leaves the previous tag. If
	 * called before initOnCreate, only the static field changes, because mGPG is still null.
	 */
	public static void SetVersionType(int versionType) {
		switch (versionType) {
			case 0:
				mVersionTypeTag = "Live";
				break;
			case 1:
				mVersionTypeTag = "QA";
				break;
			case 2:
				mVersionTypeTag = "Test";
				break;
			case 3:
				mVersionTypeTag = "Dev";
				break;
		}

		if (mGPG != null) {
			mGPG.SetVersionTag(mVersionTypeTag);
		}
	}

	/**
	 * GPG 로그인을 시작하고 디바이스 정보를 Unity로 전송 합니다.
	 */
	public static void StartService() {

		// Login is only started here; the result comes back later through onSignInSucceeded or
		// onSignInFailed. Each empty device value below is skipped rather than sent.
		if (mGPG != null) {
			mGPG.startLogin();
		}

		String serial_number = AMGNativeWrapper.getADIDorSerialNumberJNI();
		Log.e("AMG", "SerialNumber : " + serial_number);
		if (serial_number.equals("") == false) {
			UnitySendMessage("NotifySerialNumber", serial_number);
		}

		String email = AMGNativeWrapper.getEmailJNI();
		if (email.equals("") == false) {
			UnitySendMessage("NotifyEmailAddress", email);
		}

		String phone_num = AMGNativeWrapper.getPhoneNumberJNI();
		if (phone_num.equals("") == false) {
			UnitySendMessage("NotifyPhoneNumber", phone_num);
		}

		if (mIsTStoreApp) {
			UnitySendMessage("NotifyMarketType", "tstore");
		} else {
			UnitySendMessage("NotifyMarketType", "google");
		}

		String Language = AMGNativeWrapper.getLanguageCode();

		Log.e("AMG", "LanguageCode : " + Language);
		if (Language.equals("") == false) {
			UnitySendMessage("NotifyLanguageCode", Language);
		}

		String Cuntry = AMGNativeWrapper.getCountryCode();
		Log.e("AMG", "CountryCode : " + Cuntry);
		if (Cuntry.equals("") == false) {
			UnitySendMessage("NotifyISOCountryCode", Cuntry);
		}

		// Sent after all the other notifications, with an empty payload, so Unity can treat it as
		// the completion signal.
		UnitySendMessage("NotifyStartServiceDone", "");

		Log.e(TAG, "StartService - done");
	}


	/**
	 * 디바이스의 용량을 반환 한다. (내부 메모리 전체용량, 내부 메모리 여유 공간, 외부 메모리 전체용량, 외부메모리 여유공간)
	 */
	public static void UpdateDeviceCapacity() {
		// The four sizes are joined with slashes in the order total internal, available internal,
		// total external, available external, e.g. "1000/400/2000/900".
		long InternalTot = AMGNativeWrapper.GetTotalInternalMemorySize();
		long InternalAway = AMGNativeWrapper.GetAvailableInternalMemorySize();
		long ExternalTot = AMGNativeWrapper.GetTotalExternalMemorySize();
		long ExternalAway = AMGNativeWrapper.GetAvailableExternalMemorySize();

		UnitySendMessage("NotifyDeviceCapacity", String.format("%d/%d/%d/%d", InternalTot, InternalAway, ExternalTot, ExternalAway));
	}


	/**
	 * Every message goes to the object "AMGAndroidManager" with the type prefixed, e.g.
	 * "NotifyEmailAddress" becomes "AMGAndroid_NotifyEmailAddress". If Unity's native library is
	 * not loaded, the UnsatisfiedLinkError is caught and the message is dropped, not queued.
	 */
	public static void UnitySendMessage(String message_type, String item) {
		String messagename = "AMGAndroid_" + message_type;
		try {
			UnityPlayer.UnitySendMessage(AMG_UNITY_OBJECT, messagename, item);
			Log.e(TAG, "UnitySendMessage: message sent " + messagename + ", " + item);
		} catch (UnsatisfiedLinkError e) {
			Log.e(TAG, "UnitySendMessage: message not send, Unity not initialized");
		}
	}

	/**
	 * PUSH 받기를 등록 합니다.
	 * Push Notification을 해지 합니다.
	 */
	public static void RegisterPushAlarm() {
		AMGNativeWrapper.registerPushAlarm();
	}


	public static void UnregisterPushAlarm() {
		AMGNativeWrapper.unRegisterPushAlarm();
	}


	/**
	 * 로컬알람 지정된 시간후에 로컬알람이 가도록 합니다.
	 */
	public static void SetLocalAlarm(int index, int remainsec, String message, String picture, String soundname,
								boolean vibrate) {
		AMGNativeWrapper.SetLocalAlarm(index, remainsec, message, picture, soundname, vibrate);
	}

	public static void CancelLocalAlarm(int index) {
		AMGNativeWrapper.CancelLocalAlarm(index);
	}

	public static void CancelAllLocalAlarms() {
		AMGNativeWrapper.CancelAllLocalAlarms();
	}


	static HashMap<Integer, PendingIntent> mPendingAlarmIntents = new HashMap<Integer, PendingIntent>();


	/**
	 * in app purchase 결재 시스템
	 */
	public static void InitBillingService(String inappKey) {
		// The billing calls use static methods, but they are gated on mIAPHandler so they do
		// nothing before initOnCreate or after onDestroy and exitGame.
		Log.e(TAG, "InitBillingService");
		if (mIAPHandler != null) {
			AMGInAppBridge.InitBillingService(inappKey);
		}
	}

	public static void ConfirmPurchase(String signature) {
		if (mIAPHandler != null) {
			AMGInAppBridge.ConfirmInAppOk(signature);
		}
	}

	/**
	 * Unity에서 들어온 transaction id 와 item id 로 결재를 요청 합니다.
	 */

	public static void PurchaseItem(int transactionID, String itemID) {
		if (mIAPHandler != null) {
			AMGInAppBridge.ItemPurchase(transactionID, itemID);
		}
	}

	/**
	 * Unlike the other billing calls, this one is not gated on mIAPHandler, so item codes can be
	 * registered before the bridge exists.
	 */
	public static void AddRegisteredInAppItemCode(String itemCode) {
		AMGInAppBridge.AddRegisteredInAppItemCode(itemCode);
	}


	/**
	 * Analysis Tool
	 */
	public static void Flurry_logEvent(String eventID, String parameters, String parameterVal, boolean flag) {
		// The parameter pair goes to the analytics agent first, then the event is logged with
		// eventID and flag.
		AMGFlurryAgent.logEventParam(parameters, parameterVal);
		AMGFlurryAgent.logEvent(eventID, flag);
	}


	/**
	 * GPG -b
	 */

	public static void GPGSignIn() {
		if (mGPG != null) {
			mGPG.beginUserInitiatedSignIn();
		}
	}

	public static void GPGSignOut() {
		if (mGPG != null) {
			mGPG.signOut();
		}
	}

	public static boolean GPGIsSigned() {
		if (mGPG != null) {
			return mGPG.isSignedIn();
		}
		return false;
	}


	/**
	 * GPGIsSigned returns false while mGPG is null, so getApiClient is only reached on an
	 * existing, signed-in wrapper.
	 */
	public static void GPGUnlockAchievement(String achievementid) {
		if (GPGIsSigned()) {
			Games.Achievements.unlock(mGPG.getApiClient(), achievementid);
		} else {
			PrintGPGError("GPGUnlockAchievement");
		}
	}

	public static void GPGAddAchievementScore(String achievementid, int score) {
		if (GPGIsSigned()) {
			Games.Achievements.increment(mGPG.getApiClient(), achievementid, score);
		} else {
			PrintGPGError("GPGAddAchievementScore");
		}
	}

	public static void GPGSubmitLeaderBoardScore(String leaderboardid, int score) {
		if (GPGIsSigned()) {
			Games.Leaderboards.submitScore(mGPG.getApiClient(), leaderboardid, score);
		} else {
			PrintGPGError("GPGSubmitLeaderBoardScore");
		}
	}


	public static void GPGOpenAchievements() {
		if (GPGIsSigned()) {
			getUnityActivity().startActivityForResult(
					Games.Achievements.getAchievementsIntent(mGPG.getApiClient()),
					REQUEST_ACHIEVEMENTS);
		} else {
			PrintGPGError("GPGOpenAchievements");
		}
	}

	public static void GPGOpenLeaderBoards() {
		if (GPGIsSigned()) {
			getUnityActivity().startActivityForResult(
					Games.Leaderboards.getAllLeaderboardsIntent(mGPG.getApiClient()),
					REQUEST_LEADERBOARD);
		} else {
			PrintGPGError("GPGOpenLeaderBoards");
		}
	}

	@Override
	public void onSignInFailed() {
		AMGUtil.PrintLog("onSignInFailed: failed");

		UnitySendMessage("NotifyGPGSignResult", "fail");
	}

	@Override
	public void onSignInSucceeded() {
		AMGUtil.PrintLog("onSignInFailed: success");

		UnitySendMessage("NotifyGPGSignResult", "success");
	}

	/**
	 * String.valueOf prints "null" when the wrapper is missing, which tells an uncreated wrapper
	 * apart from a signed-out one in the log.
	 */
	public static void PrintGPGError(String funcname) {
		AMGUtil.PrintLogError(funcname + ": not signed or no GPG object " + String.valueOf(mGPG));
	}

	/**
	 * 이메일 전송용
	 */
	public static void SendIntentMail(String mail, String message) {
		// NEW_TASK lets the mail chooser start from the application's activity; the subject comes
		// from the cs_mail_subject string resource.
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		emailIntent.setType("plain/text");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { mail }); // 받는
																							// 사람
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, MainActivity.get()
				.getText(R.string.cs_mail_subject));
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, message); // 본문
		MainActivity.get().startActivity(emailIntent);

	}


	/**
	 * App 설치가 되어있는지 여부 찾기
	 */
	public static boolean SearchInstalledApp(String Pakagename) {
		// Scans the full list of installed packages for an exact name match; flag 0 asks for no
		// extra package details.
		boolean bResult = false;

		PackageManager pkgMgr = MainActivity.get().getPackageManager();
		List<PackageInfo> list;

		list = pkgMgr.getInstalledPackages(0);

		for (PackageInfo info : list) {
			if (info.packageName.equals(Pakagename)) {
				bResult = true;
				break;
			}
		}
		return bResult;
	}

	/**
	 * 설치되어 있는 App을 실행한다.
	 */
	public static void ExcuteInstalledApp(String StrPacakageName) {
		PackageManager pkgMgr = MainActivity.get().getPackageManager();

		// The package needs a launch activity; getLaunchIntentForPackage returns null otherwise,
		// and nothing is started.
		Intent i = pkgMgr.getLaunchIntentForPackage(StrPacakageName);
		if (i == null)
			return;
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		MainActivity.get().startActivity(i);
	}

	/**
	 * 현재 네트웍이 연결되어 있는지 여부 가져옴
	 */
	public static boolean IsOnline() {
		return MainActivity.get().IsOnline();
	}

	/**
	 * Google Plus Game 서비스 .... 에서 본인의 계정 정보를 담아옴
	 */

	public static String loadAccount() {
		return AMGGPGWrapper.loadAccount();
	}


	/**
	 * Storing account data requires a signed-in session; otherwise only an error is logged.
	 */
	public static void saveAccount(String id, String passwd) {
		if (GPGIsSigned()) {
			AMGGPGWrapper.setAccount(id, passwd);
		} else {
			PrintGPGError("saveAccount");
		}
	}

	public static void ToggleGPGAccountSync() {
		AMGGPGWrapper.toggleSyncAccount();
	}

	public static int getGPGAccountSync() {
		return AMGGPGWrapper.getSyncAccount();
	}

	public static void setGPGSyncMode(boolean mode) {
		AMGGPGWrapper.setSyncAccount(mode);
	}


	/**
	 * Default API related functions
	 */
	// mac address check함수
	public static String GetMacAddress() {
		return AMGNativeWrapper.getCurrentMacAddress();
	}

	public static String GetADIDorSerialNumber() {
		return AMGNativeWrapper.getADIDorSerialNumberJNI();
	}

	/**
	 * google advertising id를 비동기로 가져오고, 결과는 ReturnAdid 함수를 통해서 유니티로 메시지 전송.
	 */
	public static String GetAdid() {

		// Returns "" at once; the real advertising ID arrives later as AMGAndroid_ReturnAdid. The
		// lookup blocks, so it runs in doInBackground, and any of the caught failures sends an
		// empty string instead.
		class GoogleAppIdTask extends AsyncTask<Void, Void, String> {

			protected String doInBackground(Void... params) {
				String strAdid = "";
				try {
					strAdid = AdvertisingIdClient.getAdvertisingIdInfo(MainActivity.get().getApplicationContext()).getId();
				} catch (IllegalStateException e) {
					AMGUtil.PrintLogError("IllegalStateException");
				} catch (GooglePlayServicesRepairableException e) {
					AMGUtil.PrintLogError("GooglePlayServicesRepairableException");
				} catch (IOException e) {
					AMGUtil.PrintLogError("IOException");
				} catch (GooglePlayServicesNotAvailableException e) {
					AMGUtil.PrintLogError("GooglePlayServicesNotAvailableException");
				}
				return strAdid;
			}

			@Override
			protected void onPostExecute(String advertisingID) {
				UnitySendMessage("ReturnAdid", advertisingID);
			}
		}

		new GoogleAppIdTask().execute();

		return "";
	}


	public static String GetEmailAddress() {
		return AMGNativeWrapper.getEmailJNI();
	}

	public static String GetPhoneNo() {
		return AMGNativeWrapper.getPhoneNumberJNI();
	}

	public static String GetPhoneModel() {
		return AMGNativeWrapper.getPhoneModel();
	}

	public static String GetOSVersion() {
		return AMGNativeWrapper.getOSVersion();
	}


	public static String GetMoviesPath() {
		File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
		return file.getAbsolutePath();
	}

	public static String GetExternalPath() {
		File file = Environment.getExternalStorageDirectory();
		return file.getAbsolutePath();
	}

	/**
	 * Re-runs the link and referrer checks, which read mAct.getIntent() rather than the intent
	 * passed in.
	 */
	public static void onNewIntent(Intent intent) {
		if (!checkCustomUrl()) {
			checkInstallReferrer();
		}

	}

	/**
	 * static Fuction로 InstalleReferer를 받는 함수.
	 */
	public static void checkInstallReferrer() {
		String referrerstr = AMGInstallReferrer.getExecParam(mAct);
		AMGUtil.PrintLogError(String.format("checkInstallReferrer: referrerstr {%s}", referrerstr));

		// An empty referrer sends nothing to Unity.
		if (referrerstr.length() > 0) {
			String decodedstr = AMGUtil.DeCryptString(referrerstr);

			if (decodedstr == null) {
				// 암호화 에는 + 기호가 있기 때문에, 받아오면서 space로 바뀐 경우라면, + 로 다시 바꾸어 본다.
				decodedstr = AMGUtil.DeCryptString(referrerstr.replaceAll(" ", "\\+"));
			}

			if (decodedstr != null) {
				// The fixed prefix only makes the decrypted pairs parseable, so getQueryParameter
				// can read action, param and userkey.
				Uri shceme_uri = Uri.parse("http://host?" + decodedstr);
				String action = shceme_uri.getQueryParameter("action");
				String param = shceme_uri.getQueryParameter("param");
				String userkey = shceme_uri.getQueryParameter("userkey");

				String reftype = "";
				String refparam = "";
				String refuserkey = "";
				if (action != null && !action.isEmpty()) {
					reftype = action;
					AMGUtil.PrintLogError("[LOG] " + reftype);
				}

				if (param != null && !param.isEmpty()) {
					refparam = param;
					AMGUtil.PrintLogError("[LOG] " + refparam);
				}

				if (userkey != null && !userkey.isEmpty()) {
					refuserkey = userkey;
					AMGUtil.PrintLogError("[LOG] " + refuserkey);
				}

				// Sends "action&param&userkey&raw", e.g. decrypted
				// "action=gift&param=7&userkey=u1" gives "gift&7&u1&" followed by the still
				// encrypted referrer. Missing keys become empty fields.
				UnitySendMessage("NotifyInstallReferrer",
						String.format("%s&%s&%s&%s", reftype, refparam, refuserkey, referrerstr));
			} else {
				// When both decryption attempts fail, nothing is sent to Unity.
				AMGUtil.PrintLogError("fail to decode " + referrerstr);
			}
		}
	}

	/**
	 * Returns true whenever the launch intent carries a data URI, even one with no known
	 * parameters, and that stops initOnCreate and onNewIntent from checking the referrer.
	 */
	public static boolean checkCustomUrl() {
		Intent intent = mAct.getIntent();
		Uri uri = intent.getData();
		if (uri != null) {
			AMGUtil.PrintLogError("customuri: " + uri.toString());
			String customurl = AMGUtil.URLDecode(uri.toString());

			uri = Uri.parse(customurl);
			String execstr = uri.getQueryParameter("exec");
			if (execstr != null && execstr.length() > 0) {
				// Decrypted pairs are appended to the decoded URL and parsed again. E.g.
				// "...?exec=E" decrypting to "action=gift" becomes "...?exec=E&action=gift", so
				// action is read from the decrypted part.
				String execstr_decrypted = AMGUtil.DeCryptString(execstr);

				if (execstr_decrypted == null) {
					// 암호화 에는 + 기호가 있기 때문에, 받아오면서 space로 바뀐 경우라면, + 로 다시 바꾸어 본다.
					execstr_decrypted = AMGUtil.DeCryptString(execstr.replaceAll(" ", "\\+"));
				}

				if (execstr_decrypted != null) {
					String orgstring = customurl + "&" + execstr_decrypted;

					uri = Uri.parse(orgstring);

					AMGUtil.PrintLogError("orgstring: " + orgstring);
				} else {
					AMGUtil.PrintLogError("fail to decode " + execstr);
				}
			}

			// Without exec, or when it fails to decrypt, these values come from the plain
			// parameters of the decoded link.
			String action = uri.getQueryParameter("action");
			String param = uri.getQueryParameter("param");
			String userkey = uri.getQueryParameter("userkey");

			String reftype = "";
			String refparam = "";
			String refuserkey = "";
			if (action != null && !action.isEmpty()) {
				reftype = action;
				AMGUtil.PrintLogError("[LOG] " + reftype);
			}

			if (param != null && !param.isEmpty()) {
				refparam = param;
				AMGUtil.PrintLogError("[LOG] " + refparam);
			}

			if (userkey != null && !userkey.isEmpty()) {
				refuserkey = userkey;
				AMGUtil.PrintLogError("[LOG] " + refuserkey);
			}

			String referrerstr = AMGInstallReferrer.getExecParam(mAct);

			// The fourth field is the raw referrer parameter, not decrypted, and it becomes ""
			// when null.
			UnitySendMessage("NotifyCustomUrl", String.format("%s&%s&%s&%s", reftype, refparam, refuserkey,
					(referrerstr != null) ? referrerstr : ""));
			return true;
		}


		return false;
	}

	/**
	 * AMGAndroidNativeFunc locationservice 함수 호출용
	 */
	public static void InitLocationService() {
		// Location results come back as handler codes 100300 and 100301, which become
		// NotifyGeoLocationChange and NotifyGeoAddressChange.
		AMGNativeWrapper.InitLocationService();
	}

	public static void StartLocationService(int updatePeriod, boolean infiniteUpdate) {
		AMGNativeWrapper.StartLocationService(updatePeriod, infiniteUpdate);
	}

	public static void StopLocationService() {
		AMGNativeWrapper.StopLocationService();
	}

	public static void GetAddressFromGeoCode(double lat, double lng) {
		AMGNativeWrapper.GetAddressFromGeoCode(lat, lng);
	}


	/**
	 * Mobile OS p인 Android는 OS 버전이 올라가면서 App를 구동시키는데 있어 필요한 일부 Permission 이 런타임동안
	 * App이 요구하는 경우 사용자단에서 권한을 부여하게 처리를 하도록 의무화 되었다.
	 * 
	 * 대상 PermissionGroup Dangerous Permission List 참조
	 * https://developer.android.com/reference/android/Manifest.permission#ACCESS_COARSE_LOCATION
	 */

	// dangerous Group
	// CALENDAR
	// CONTACTS
	// LOCATION
	// PHONE
	// SMS
	// STORAGE
	// CAMERA
	// SENSORS

	/**
	 * 필요한 Permission 이 남아 있으면 요청하고, 모두 있으면 Unity에 알립니다.
	 */
	public static void CheckPermission() {

		// The request is posted to the main looper with no delay, so the caller's thread never
		// runs it. The list is fetched again inside run(), so it reflects the state at that
		// moment; Unity is told here only when nothing is missing.
		if (MainActivity.get().GetListNeedPermission().size() > 0) {
			Handler handler = new Handler(Looper.getMainLooper());

			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					MainActivity.get().RequestNeedPermission(MainActivity.get().GetListNeedPermission());
				}
			}, 0);

		} else {
			// Permission이 있는 경우 성공적으로 처리 하게 됩니다. ( 정상 진행을 위해 추가 됨 )
			// Permission이 있는 경우 도 Unity로 전송 합니다.
			UnitySendMessage("NextProcessByPermission", "All_Permission_Have");
		}
	}


	public static void Open_SNS_ShareLink(String message) {
		// These numeric codes are interpreted by AMGNativeWrapper.SendMessage, not by this class.
		AMGNativeWrapper.SendMessage(100029, message);
	}

	public static void Open_KakaoLink(String message) {
		AMGNativeWrapper.SendMessage(100028, message);
	}

	public static void ResetInstallRefereer() {
		AMGNativeWrapper.SendMessage(100030, "");
	}

	public static void CloseInApp() {
	}

	public static void SetImmersiveModeByUnity(boolean enable) {
	}





	/**
	 * The no-argument Handler binds to the looper of the thread that first loads this class. Code
	 * 1000001 runs initOnCreate, 100300/100301/100320 forward string payloads to Unity, 1000012
	 * reports network masks, and every other code goes to AMGNativeWrapper.
	 */
	public static Handler mCommonHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1000001: {
					initOnCreate((Bundle) msg.obj);
				}
				break;
				case 100300: {
					UnitySendMessage("NotifyGeoLocationChange", (String) msg.obj);
				}
				break;
				case 100301: {
					UnitySendMessage("NotifyGeoAddressChange", (String) msg.obj);
				}
				break;
				case 100320: {
					UnitySendMessage("GetInAppItemDetailInfo", (String) msg.obj);
				}
				break;
				case 1000012: {
					// Reports the previous and current network masks as one JSON object with keys
					// OldState and CurrState.
					JSONObject jsonobj = new JSONObject();
					try {
						jsonobj.put("OldState", NetworkStatusListener.mOldStateMask);
						jsonobj.put("CurrState", NetworkStatusListener.mCurStateMask);
						// Sent straight to the "AppInstance" object without the AMGAndroid_
						// prefix, and the UnsatisfiedLinkError guard in UnitySendMessage does not
						// apply here.
						UnityPlayer.UnitySendMessage("AppInstance", "NativeNetstatusChange", jsonobj.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
				default: {
					AMGNativeWrapper.handleMessage(msg);
				}
			}

		}
	};

}
