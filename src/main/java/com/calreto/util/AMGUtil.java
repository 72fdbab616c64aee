/*
 * All state sits in static fields that Init, SetCypherKey and initImmersiveMode fill. Every
 * dialog, preference, spinner and screen call goes through the Activity saved by Init, so calling
 * one before Init fails on a null activity. Stored strings can pass through EnCryptString and
 * DeCryptString. Their AES key is derived afresh on each call from the current cypher key, so
 * changing the key leaves earlier encrypted values unreadable.
 */
package com.calreto.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.magicgames.tqmnq.mi.R;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Shared helpers of the Unity bridge: logging, preference storage, string encryption, dialogs
 * and screen mode. Init must run first.
 */
public class AMGUtil {
    /**
     * Set by Init from the FLAG_DEBUGGABLE bit of the application info; stays false until Init
     * runs.
     */
    public static boolean mbIsDebuggable = false;

    /**
     * Replaced by each Init call. It backs the preference files, dialogs, progress spinner,
     * immersive mode and store link.
     */
    private static Activity mAct;
    private static String mLogTag = "AMG";
    private static String mDefaultPrefName = "";
    /**
     * Source text of the AES key. It starts empty and is filled by Init or SetCypherKey; getCipher
     * hashes it on every call, so a new key takes effect on the next encrypt or decrypt.
     */
    private static String mCypherKey = "";
    /**
     * At most one spinner is tracked; OpenProgressDialog and CloseProgressDialog touch it only on
     * the UI thread.
     */
    private static ProgressDialog mProgressDialog;
    /**
     * Both this flag and the handler below are set by initImmersiveMode. setImmersiveMode does
     * nothing until the flag is true and a handler is present.
     */
    private static boolean mbUseImmersiveMode = false;
    private static Handler mImmersiveHandler;

    public static void Init(Activity act, String logTag, String defaultPrefName) {
        mAct = act;
        mLogTag = logTag;
        mDefaultPrefName = defaultPrefName;
        // Until Unity sets its own key the package name serves as the cypher key.
        if (mCypherKey.isEmpty()) {
            // Reached only while the key is empty, so a key set by SetCypherKey before Init
            // survives, and a repeated Init keeps the first key.
            mCypherKey = act.getPackageName();
        }
        // A bitwise test: any flags value with the debuggable bit set gives true, whatever other
        // bits it has.
        mbIsDebuggable = (act.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void PrintLog(String msg) {
        Log.i(mLogTag, msg);
    }

    public static void PrintLogError(String msg) {
        Log.e(mLogTag, msg);
    }

    /**
     * An empty file name means the default preference file given to Init.
     */
    private static SharedPreferences getPrefs(String fileName) {
        // Null and "" both fall back to the default name; e.g. LoadDataInt("",
        // "shortcut_installed") reads the file named in Init.
        String name = (fileName == null || fileName.isEmpty()) ? mDefaultPrefName : fileName;
        // MODE_PRIVATE keeps the file to this app. mAct must be set by Init, or this throws a
        // NullPointerException.
        return mAct.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void SaveData(String fileName, String paramName, String data, boolean bEncrypt) {
        // commit blocks the caller until the file is written. When encryption fails, the stored
        // value is "" because EnCryptString returns that on error.
        getPrefs(fileName).edit().putString(paramName, bEncrypt ? EnCryptString(data) : data).commit();
    }

    /**
     * Null when nothing is stored under the name, or when a stored value does not decrypt.
     */
    public static String LoadData(String fileName, String paramName, boolean bDecrypt) {
        // The null default tells a missing entry apart from a stored empty string, and decryption
        // is skipped for it.
        String data = getPrefs(fileName).getString(paramName, null);
        if (data != null && bDecrypt) {
            // A value saved without encryption but read with bDecrypt true will usually fail
            // Base64 or AES and come back as null.
            data = DeCryptString(data);
        }
        return data;
    }

    public static void SaveDataInt(String fileName, String paramName, int value) {
        getPrefs(fileName).edit().putInt(paramName, value).commit();
    }

    /**
     * 0 when nothing is stored under the name.
     */
    public static int LoadDataInt(String fileName, String paramName) {
        return getPrefs(fileName).getInt(paramName, 0);
    }

    public static void ClearPrefData(String fileName) {
        // Removes every entry of the file. Clearing the default file also removes the shortcut
        // flag, so InstallShortcut would ask again.
        getPrefs(fileName).edit().clear().commit();
    }

    /**
     * Not checked: a null key makes getCipher throw, so EnCryptString then returns "" and
     * DeCryptString returns null.
     */
    public static void SetCypherKey(String key) {
        mCypherKey = key;
    }

    private static Cipher getCipher(int mode) throws Exception {
        // MD5 of the UTF-8 key text is always 16 bytes, so the AES key is 128-bit whatever the
        // text's length; e.g. a long package name still yields 16 bytes.
        byte[] key = MessageDigest.getInstance("MD5").digest(mCypherKey.getBytes("UTF-8"));
        // With PKCS5 padding the ciphertext length is the plaintext's UTF-8 length rounded up to
        // the next multiple of 16; e.g. 5 bytes encrypt to 16 and 16 bytes to 32.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher;
    }

    /**
     * AES under the cypher key, as standard Base64 (it may hold '+', '/' and '=').
     */
    public static String EnCryptString(String input) {
        try {
            // NO_WRAP keeps the text on one line, so it can be stored as a single value; 16 cipher
            // bytes become 24 Base64 characters.
            return Base64.encodeToString(getCipher(Cipher.ENCRYPT_MODE).doFinal(input.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, including a null input, is logged and turns into "" instead of an
            // exception.
            PrintLogError("EnCryptString: " + e);
            return "";
        }
    }

    /**
     * Null when the text is not Base64 or does not decrypt under the cypher key.
     */
    public static String DeCryptString(String input) {
        if (input == null) {
            return null;
        }
        try {
            // Decoding and decryption share one try, so a bad Base64 string, a wrong key and bad
            // padding all end as null, without logging.
            return new String(getCipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(input, Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Form encoding, e.g. "a b&c" becomes "a+b%26c". UTF-8 is always supported, so the fallback is
     * reached only on other errors, such as a null string, which comes back unchanged.
     */
    public static String URLEncode(String str) {
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (Exception e) {
            return str;
        }
    }

    /**
     * Reverses URLEncode: '+' becomes a space and %XX sequences become UTF-8 bytes. A malformed
     * escape such as "%G1" throws IllegalArgumentException, which is caught, so the raw string
     * comes back.
     */
    public static String URLDecode(String str) {
        try {
            return URLDecoder.decode(str, "UTF-8");
        } catch (Exception e) {
            return str;
        }
    }

    /**
     * Resource-id overload: the four ids are resolved through the Init activity, so it must run
     * after Init.
     */
    public static void openConfirmDialog(int titleId, int messageId, int okId, int noId, DialogCallback callback) {
        openConfirmDialog(mAct, mAct.getString(titleId), mAct.getString(messageId), mAct.getString(okId), mAct.getString(noId), callback);
    }

    /**
     * Shown on the UI thread; the callback may be null.
     */
    public static void openConfirmDialog(Activity act, String title, String message, String ok, String no,
                                         DialogCallback callback) {
        openDialog(act, title, message, ok, no, callback);
    }

    /**
     * Same as the confirm overload, but with one OK button and no NO button.
     */
    public static void openNotifyDialog(int titleId, int messageId, int okId, DialogCallback callback) {
        openNotifyDialog(mAct, mAct.getString(titleId), mAct.getString(messageId), mAct.getString(okId), callback);
    }

    public static void openNotifyDialog(Activity act, String title, String message, String ok, DialogCallback callback) {
        openDialog(act, title, message, ok, null, callback);
    }

    /**
     * A null NO text leaves the dialog with its OK button alone.
     */
    private static void openDialog(final Activity act, final String title, final String message, final String ok,
                                   final String no, final DialogCallback callback) {
        // Dialogs must be built on the UI thread, so the whole build runs inside runOnUiThread.
        // Called from another thread, the method returns before the dialog appears.
        act.runOnUiThread(new Runnable() {
            public void run() {
                // Not cancelable, so back and outside taps cannot dismiss it. Only a button ends
                // the dialog, and that button fires its callback.
                AlertDialog.Builder builder = new AlertDialog.Builder(act).setTitle(title).setMessage(message).setCancelable(false)
                        .setPositiveButton(ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (callback != null) callback.onClickOK();
                            }
                        });
                if (no != null) {
                    builder.setNegativeButton(no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (callback != null) callback.onClickNO();
                        }
                    });
                }
                builder.show();
            }
        });
    }

    public static void OpenProgressDialog(final String title, final String message) {
        mAct.runOnUiThread(new Runnable() {
            public void run() {
                // Opening while a spinner is already showing does nothing, so repeated opens need
                // only one close. A reference to a spinner that was dismissed some other way is
                // replaced.
                if (mProgressDialog == null || !mProgressDialog.isShowing()) {
                    // Indeterminate and not cancelable: the user cannot close it, so every open
                    // needs a matching CloseProgressDialog.
                    mProgressDialog = ProgressDialog.show(mAct, title, message, true, false);
                }
            }
        });
    }

    public static void CloseProgressDialog() {
        mAct.runOnUiThread(new Runnable() {
            public void run() {
                // The null check makes a close without an open, or a second close, do nothing.
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
            }
        });
    }

    /**
     * The handler posts the screen mode changes onto its thread.
     */
    public static void initImmersiveMode(boolean use, Handler handler) {
        // Stores the settings only; nothing changes on screen until setImmersiveMode is called.
        mbUseImmersiveMode = use;
        mImmersiveHandler = handler;
    }

    /**
     * Hides the status and navigation bars until the user swipes them in.
     */
    public static void setImmersiveMode(final boolean enable) {
        // With immersive mode off or no handler, the call is silently dropped. Both enabling and
        // disabling therefore depend on initImmersiveMode having been called with true.
        if (!mbUseImmersiveMode || mImmersiveHandler == null) {
            return;
        }
        mImmersiveHandler.post(new Runnable() {
            public void run() {
                View decorView = mAct.getWindow().getDecorView();
                // Enabling adds the layout flags, so content is laid out as if the bars were gone
                // and does not shift when they slide in. Disabling clears every flag with
                // SYSTEM_UI_FLAG_VISIBLE.
                decorView.setSystemUiVisibility(enable ? (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN) : View.SYSTEM_UI_FLAG_VISIBLE);
            }
        });
    }

    /**
     * Asks the launcher once per install for a home screen shortcut to the game.
     */
    public static void InstallShortcut(Activity act) {
        // The flag lives in the default preference file and any nonzero value counts as installed,
        // so the request goes out at most once unless that file is cleared.
        if (LoadDataInt("", "shortcut_installed") != 0) {
            return;
        }
        // The shortcut relaunches the calling activity's own class with ACTION_MAIN.
        Intent launch = new Intent(act, act.getClass());
        launch.setAction(Intent.ACTION_MAIN);
        Intent install = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        install.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
        install.putExtra(Intent.EXTRA_SHORTCUT_NAME, act.getString(R.string.app_name));
        install.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(act, R.mipmap.app_icon));
        // Asks launchers that honor this extra not to add a second copy.
        install.putExtra("duplicate", false);
        act.sendBroadcast(install);
        // Set right after the broadcast, whatever the launcher does with the request.
        SaveDataInt("", "shortcut_installed", 1);
    }

    public static boolean IsAmazonDevice() {
        // Compares ignoring case, so "amazon" and "AMAZON" both match.
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Builds a store deep link for this package: the amzn scheme on such devices, otherwise the
     * market scheme with the package name as its id.
     */
    public static String getMarketUri() {
        String packageName = mAct.getPackageName();
        if (IsAmazonDevice()) {
            return "amzn://apps/android?p=" + packageName;
        }
        return "market://details?id=" + packageName;
    }

    /**
     * Path of the installed base APK from ApplicationInfo.sourceDir; split APKs are listed
     * elsewhere and are not included.
     */
    public static String GetAPKPath() {
        return mAct.getApplicationInfo().sourceDir;
    }
}
