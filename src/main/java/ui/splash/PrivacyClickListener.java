/*
 * Handles the privacy dialog's agree button. It stores consent, enters main, then starts the
 * 3-second splash timer. These are the same steps SplashActivity takes when no dialog is needed.
 */
package ui.splash;

import android.view.View;

import com.evrimex.core.interf.SingleClickListener;

import secureprefs.SecurePrefs;

public final class PrivacyClickListener extends SingleClickListener {

    private final SplashActivity activity;

    public PrivacyClickListener(SplashActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onSingleClick(View view) {
        SecurePrefs.putEncrypted("KEY_AGREE_PRIVACY", Boolean.TRUE);
        activity.enterMain();
        activity.scheduleStart();
    }
}
