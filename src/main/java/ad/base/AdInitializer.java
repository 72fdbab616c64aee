/*
 * Declares the two-step start-up hook each ad channel implements; XiaomiAdInitializer is one
 * implementation.
 */
package ad.base;

import android.app.Activity;
import android.app.Application;

/**
 * Starts a channel's SDK: once with the application, then with the game activity.
 */
public interface AdInitializer {
    void initApplication(Application application);

    void initActivity(Activity activity);
}
