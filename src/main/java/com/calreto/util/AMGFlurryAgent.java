/*
 * Thin static wrapper over FlurryAgent sessions and events.
 */
package com.calreto.util;

import android.content.Context;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;

/**
 * Flurry analytics for the bridge. logEventParam gathers parameters that the next logEvent sends
 * with its event.
 */
public class AMGFlurryAgent {
    /**
     * Static and shared, so parameters added by any caller go with whichever logEvent runs next. A
     * repeated name keeps only its latest value.
     */
    private static HashMap<String, String> mParams = new HashMap<String, String>();

    public static void onStartSession(Context context) {
        FlurryAgent.onStartSession(context);
    }

    public static void onEndSession(Context context) {
        FlurryAgent.onEndSession(context);
    }

    public static void logEventParam(String name, String value) {
        mParams.put(name, value);
    }

    public static void logEvent(String eventId, boolean timed) {
        FlurryAgent.logEvent(eventId, mParams, timed);
        // A fresh map replaces the old one rather than clearing it, so the map handed to
        // FlurryAgent is not changed afterwards.
        mParams = new HashMap<String, String>();
    }
}
