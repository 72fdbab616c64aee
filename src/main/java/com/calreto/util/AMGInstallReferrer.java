/*
 * Stores the exec parameter from the install referrer in a private preference file. The game reads
 * it with getExecParam and drops it with resetExecParam.
 */
package com.calreto.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the store's install referrer. A shared install link carries "exec=<encrypted>" in
 * its referrer (see AMGNativeWrapper.OpenShare); the exec value is kept until it is reset.
 */
public class AMGInstallReferrer extends BroadcastReceiver {
    private static final String PREF_NAME = "amg_install_referrer";
    private static final String KEY_EXEC = "exec";

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        if (referrer == null) {
            return;
        }
        // The referrer may arrive URL-encoded once more, e.g. "exec%3D..." for "exec=...".
        for (String pair : AMGUtil.URLDecode(referrer).split("&")) {
            // Only a pair that starts with exactly "exec=" counts. With several such pairs the
            // last one wins, because each commit overwrites the key; e.g. "a=1&exec=XY" stores
            // "XY".
            if (pair.startsWith(KEY_EXEC + "=")) {
                context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
                        .putString(KEY_EXEC, pair.substring(KEY_EXEC.length() + 1)).commit();
            }
        }
    }

    /**
     * The exec value of the last referrer, or "" when there is none.
     */
    public static String getExecParam(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(KEY_EXEC, "");
    }

    public static void resetExecParam(Context context) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().remove(KEY_EXEC).commit();
    }
}
