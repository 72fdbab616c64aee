package ad.base;

import android.app.Activity;

import com.evrimex.core.interf.normal.IExitListener;

import ad.ovm.LoginListenerAdapter;

public abstract class ExitAd {

    /**
     * Two overloads that differ only in callback type; each subclass must implement both.
     */
    public abstract void loadExitAd(Activity activity, LoginListenerAdapter adapter);

    public abstract void loadExitAd(Activity activity, IExitListener listener);
}
