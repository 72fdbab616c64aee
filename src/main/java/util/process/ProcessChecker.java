/*
 * Reports whether the app's main process is in the foreground by scanning the running processes
 * that the activity manager returns.
 */
package util.process;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 检测应用进程是否在前台
 */
public final class ProcessChecker {
    public static boolean isAppInForeground(final Context context) {
        final ActivityManager activityManager = (ActivityManager)
                context.getSystemService(Context.ACTIVITY_SERVICE);

        // With no activity manager the state is unknown, so the method answers false, as it does
        // below for a null process list.
        if (activityManager == null) return false;

// Check if the app's process is listed in the running processes
        final List<ActivityManager.RunningAppProcessInfo> runningProcesses =
                activityManager.getRunningAppProcesses();
        if (runningProcesses == null) return false;

        final String packageName = context.getApplicationInfo().packageName;
        for (final ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
            // Only a process whose name equals the package name, ignoring case, can match, so a
            // differently named secondary process never counts; its importance must be exactly
            // foreground.
            if (packageName.equalsIgnoreCase(processInfo.processName)
                    && processInfo.importance ==
                    ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
// 该包名的进程应用在前台
                return true;
            }
        }

        return false;
    }
}
