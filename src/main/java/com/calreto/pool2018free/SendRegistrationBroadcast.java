/*
 * Logs every registration action it receives and stores the token only from registrationComplete.
 * A missing extra becomes an empty string, so getToken never returns null.
 */
package com.calreto.pool2018free;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Follows push registration through the local broadcasts of RegistrationIntentService and keeps
 * the token once registration is complete.
 */
public class SendRegistrationBroadcast extends BroadcastReceiver {
    /**
     * Per-instance state: the token is visible only through the same receiver object that was
     * registered.
     */
    private String mToken = "";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.i("pool2017", "Registration: " + action);
        if ("registrationComplete".equals(action)) {
            String token = intent.getStringExtra("token");
            mToken = token == null ? "" : token;
        }
    }

    /**
     * "" until registration is complete.
     */
    public String getToken() {
        return mToken;
    }
}
