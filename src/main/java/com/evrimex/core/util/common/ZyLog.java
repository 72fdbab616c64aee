/*
 * Thin wrappers that send debug, error and exception messages to the Android log under one shared
 * tag, which the tests filter on.
 */
package com.evrimex.core.util.common;

import android.util.Log;

public final class ZyLog {
    public static final String TAG = "ZyLog";

    public static void showLog(String msg) {
        Log.d(TAG, msg);
    }

    public static void showError(String msg) {
        Log.e(TAG, msg);
    }

    public static void showException(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }
}
