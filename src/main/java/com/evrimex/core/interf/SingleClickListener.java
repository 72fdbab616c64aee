/*
 * Debounces on elapsed realtime, which keeps counting through sleep and ignores wall-clock
 * changes.
 */
package com.evrimex.core.interf;

import android.os.SystemClock;
import android.view.View;

/**
 * Drops a click that comes within MIN_CLICK_DELAY ms of the last one it let through.
 */
public abstract class SingleClickListener implements View.OnClickListener {
    public static final long MIN_CLICK_DELAY = 1000L;

    /**
     * Starting one delay in the past lets the very first click through even right after boot; e.g.
     * at now 500 the gap is 1500.
     */
    private long lastClickTime = -MIN_CLICK_DELAY;

    /**
     * Final, so subclasses cannot bypass the debounce. One listener shared by several views
     * debounces them together.
     */
    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_CLICK_DELAY) {
            return;
        }
        lastClickTime = now;
        onSingleClick(v);
    }

    public abstract void onSingleClick(View v);
}
