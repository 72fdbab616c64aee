/*
 * Answers login results only by logging them: success as a plain log line, failure as an error
 * line that carries the code and the message.
 */
package ad.ovm;

import com.evrimex.core.interf.normal.ILoginListener;
import com.evrimex.core.util.common.ZyLog;

public final class LoginListenerAdapter implements ILoginListener {
    @Override
    public void onLoginSuccess() {
        ZyLog.showLog("login success");
    }

    @Override
    public void onLoginFailed(int code, String msg) {
        ZyLog.showError("login failed code:" + code + ";msg:" + msg);
    }
}
