/*
 * Ends the splash activity it was built with when its single-click hook fires; nothing else is
 * done here, so no other screen is opened.
 */
package ui.splash;

import android.view.View;

import com.evrimex.core.interf.SingleClickListener;

/**
 * The privacy dialog's 取消: the user declines, so the splash closes and the game does not start.
 */
public final class CancelListener extends SingleClickListener {

    private final SplashActivity activity;

    public CancelListener(SplashActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onSingleClick(View view) {
        activity.finish();
    }
}
