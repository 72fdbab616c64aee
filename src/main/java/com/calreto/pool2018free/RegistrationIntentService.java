/*
 * Runs on the IntentService worker thread, so the blocking getToken call is allowed here. The
 * three broadcasts mark progress in order. They reach only receivers registered with
 * LocalBroadcastManager in this process.
 */
package com.calreto.pool2018free;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.iid.InstanceID;

/**
 * Gets the push token from the instance id and hands it to the app as local broadcasts:
 * registrationReady, registrationGenerating, then registrationComplete with the token.
 */
public class RegistrationIntentService extends IntentService {
    public RegistrationIntentService() {
        super("RegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(this);
        broadcasts.sendBroadcast(new Intent("registrationReady"));
        broadcasts.sendBroadcast(new Intent("registrationGenerating"));
        // Requests a token scoped to the sender id resource with the GCM scope.
        String token = InstanceID.getInstance(this).getToken(getString(R.string.gcm_defaultSenderId), "GCM");
        // The token travels as the "token" extra, which SendRegistrationBroadcast reads.
        broadcasts.sendBroadcast(new Intent("registrationComplete").putExtra("token", token));
    }
}
