// Stand-in for the Xiaomi ad SDK (com.miui.zeus.mimo.sdk, not served): its entry point.
package com.miui.zeus.mimo.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

/**
 * Stand-in for the Xiaomi ad SDK (com.miui.zeus.mimo.sdk), which is not served: plain ads that
 * answer on the main looper. Init answers success. A load answers through its listener; a show
 * puts a plain view up where the real ad would be and runs the callbacks a real ad runs. Only
 * tests set failLoads and failShows.
 */
public final class MimoSdk {
    /**
     * The code of a failed load or show.
     */
    public static final int ERROR = 1;
    /**
     * How long a full-screen ad stays up unless its view is clicked (closed early).
     */
    public static final long SHOW_MILLIS = 1000L;

    /**
     * Set only by tests: every load fails.
     */
    public static boolean failLoads;
    /**
     * Set only by tests: every show fails.
     */
    public static boolean failShows;

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, InitCallback callback) {
        post(callback::success);
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static ViewGroup content(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }
}
