/*
 * Hands each alarm intent to a new AMGNotificationBase, built with the pushtext layout and a true
 * flag, which processes and displays it.
 */
package com.calreto.pool2018free;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the local alarms that AMGNativeWrapper.SetLocalAlarm schedules and shows each one as a
 * notification. The intent carries message, sound, vibrate and, optionally, bigPicture.
 */
public class AMGAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        new AMGNotificationBase(R.layout.pushtext, true).processMessage(context, intent);
    }
}
