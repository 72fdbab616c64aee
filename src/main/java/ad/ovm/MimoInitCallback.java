/*
 * Records the Mimo SDK's init result in the RewardAdManager singleton's initialized flag. Success
 * sets it true; fail logs the code and message and sets it false.
 */
package ad.ovm;

import com.miui.zeus.mimo.sdk.MimoSdk;
import com.evrimex.core.util.common.ZyLog;

public final class MimoInitCallback implements MimoSdk.InitCallback {
    @Override
    public void fail(int code, String msg) {
        ZyLog.showError("xiaomi init failed code:" + code + ";msg:" + msg);
        RewardAdManager.RewardInstanceHolder.instance.initialized = false;
    }

    @Override
    public void success() {
        RewardAdManager.RewardInstanceHolder.instance.initialized = true;
    }

}
