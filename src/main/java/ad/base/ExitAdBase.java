package ad.base;

import android.app.Activity;

import ad.ovm.LoginListenerAdapter;

/**
 * A channel that signs the user in: loading with a login adapter is its login.
 */
public abstract class ExitAdBase extends ExitAd {

    @Override
    public final void loadExitAd(Activity activity, LoginListenerAdapter adapter) {
        login(activity, adapter);
    }

    public abstract void login(Activity activity, LoginListenerAdapter adapter);
}
