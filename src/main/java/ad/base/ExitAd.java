package ad.base;

import android.app.Activity;

import com.evrimex.core.interf.normal.IExitListener;

import ad.ovm.LoginListenerAdapter;

public abstract class ExitAd {

    /**
     * The channel's sign-in and its exit; each subclass must implement both.
     */
    public abstract void login(Activity activity, LoginListenerAdapter adapter);

    public abstract void loadExitAd(Activity activity, IExitListener listener);
}
