/*
 * Plugs the Mimo SDK into the two-step AdInitializer start-up. The SDK is started only at
 * application start, with a MimoInitCallback that receives its answer. The activity step only logs
 * the activity's class name.
 */
package app.xiaomi.ads;

import android.app.Activity;
import android.app.Application;

import com.miui.zeus.mimo.sdk.MimoSdk;
import com.evrimex.core.util.common.ZyLog;

import ad.base.AdInitializer;
import ad.ovm.MimoInitCallback;

/**
 * Starts the Xiaomi ad SDK; its answer sets RewardAdManager#initialized.
 */
public final class XiaomiAdInitializer implements AdInitializer {
    @Override
    public void initApplication(Application application) {
        MimoSdk.init(application, new MimoInitCallback());
    }

    @Override
    public void initActivity(Activity activity) {
        // The SDK needs nothing of the activity; the slots get it in Dayz#gameInit.
        ZyLog.showLog("XiaomiAdInitializer#initActivity " + activity.getLocalClassName());
    }
}
