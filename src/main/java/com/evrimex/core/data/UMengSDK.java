/*
 * Singleton facade that forwards init, resume, pause and custom events to MobclickAgent with the
 * caller's context; it keeps no state of its own.
 */
package com.evrimex.core.data;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * 友盟统计
 */
public final class UMengSDK {
    private static final UMengSDK INSTANCE = new UMengSDK();

    public static UMengSDK sdk() {
        return INSTANCE;
    }

    public void realInit(Context context) {
        MobclickAgent.init(context);
    }

    public void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    public void onPause(Context context) {
        MobclickAgent.onPause(context);
    }

    /**
     * The params map goes through unchanged as onEventObject's attribute map.
     */
    public void customEvent(Context context, String eventId, Map<String, Object> params) {
        MobclickAgent.onEventObject(context, eventId, params);
    }
}
