// Stand-in for the Xiaomi game center SDK (com.xiaomi.gamecenter.sdk, not served): login and exit.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Xiaomi game center SDK (com.xiaomi.gamecenter.sdk), which is not served.
 * Answers on the main looper: a login succeeds (code 0) with a local account; the exit dialog
 * answers exitCode, 10001 (exit confirmed) unless a test sets another code.
 */
public final class MiCommplatform {
    private static final MiCommplatform INSTANCE = new MiCommplatform();

    /**
     * Set only by tests: the code miAppExit answers.
     */
    public static int exitCode = 10001;

    public interface LoginListener {
        void finishLoginProcess(int code, String accountId);
    }

    public interface ExitListener {
        void onExit(int code);
    }

    public static MiCommplatform getInstance() {
        return INSTANCE;
    }

    public void miLogin(Activity activity, LoginListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.finishLoginProcess(0, "local"));
    }

    public void miAppExit(Activity activity, ExitListener listener) {
        final int code = exitCode;
        new Handler(Looper.getMainLooper()).post(() -> listener.onExit(code));
    }
}
