/*
 * Login outcome callbacks; LoginListenerAdapter implements them by logging.
 */
package com.evrimex.core.interf.normal;

public interface ILoginListener {
    void onLoginSuccess();

    void onLoginFailed(int code, String msg);
}
