// Stand-in for UMeng analytics (not served): records what it is sent.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for UMeng analytics, which is not served: it sends nothing and records what it is
 * sent, one line a call, in sent.
 */
public final class MobclickAgent {
    public static final List<String> sent = new ArrayList<>();

    public static void init(Context context) {
        sent.add("init " + context.getPackageName());
    }

    public static void onResume(Context context) {
        sent.add("onResume " + name(context));
    }

    public static void onPause(Context context) {
        sent.add("onPause " + name(context));
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> params) {
        sent.add("event " + eventId + " " + params);
    }

    private static String name(Context context) {
        return context == null ? null : context.getClass().getSimpleName();
    }
}
