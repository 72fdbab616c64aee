/*
 * Main-looper handler for AdBase. On any message it drops other queued messages with the same what
 * from its owner's showHandler, then calls onAdClosed once.
 */
package ad.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class ShowHandler extends Handler {

    private final AdBase adBase;

    public ShowHandler(AdBase base,Looper looper) {
        super(looper);
        this.adBase = base;
    }

    @Override
    public void handleMessage(Message msg) {
        adBase.showHandler.removeMessages(msg.what);
        adBase.onAdClosed();
    }
}
