/*
 * Turns each incoming GCM push into a notification by passing its data bundle to a shared
 * AMGNotificationBase, which is built with the pushtext layout and true. A second private path
 * builds its own notification instead. That notification shows a text message, opens MainActivity
 * when tapped, and briefly wakes the screen if it is off.
 */
package com.calreto.pool2018free;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.gcm.GcmListenerService;

public class MyGcmListenerService extends GcmListenerService {
	private static final String TAG = "MyGcmListenerService";
	/**
	 * Static and reassigned by every constructor, so all instances share whichever object was
	 * created last.
	 */
	private static AMGNotificationBase notiObj = null;

	public MyGcmListenerService() {
		notiObj = new AMGNotificationBase(R.layout.pushtext, true);
	}

	@Override
	public void onMessageReceived(String from, Bundle data) {
		sendNotification(data);

	}

	private void sendNotification(Bundle bundle) {
		// If no base context is attached yet, the message is dropped and no notification is shown.
		Context context = getBaseContext();
		if (context != null)
		{
			notiObj.processMessage(context, bundle);
		}
	}


	private void processMessage(String message) {
		Log.d(TAG, "processMessage()");
	Intent notificationIntent = new Intent(this, MainActivity.class);
		if(notificationIntent != null){
			Log.d(TAG, "intent != null");
		}
	notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	// Request code 0 with FLAG_ONE_SHOT means the tap intent can fire only once.
	PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
	if(pendingIntent == null){
	Log.d(TAG, "pendingIntent == null");
	}else{
	    Log.d(TAG, "pendingIntent != null");
	}
	Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
	NotificationCompat.Builder mBuilder = null;

		mBuilder = new NotificationCompat.Builder(this)

			.setSmallIcon(GetSmallIcon())

			.setContentTitle("GCM Message")
			.setContentText(message)
			.setSound(sound)
			.setContentIntent(pendingIntent);

		Notification note = mBuilder.build();

		// Auto-cancel removes the notification when it is tapped; default sound and vibration are
		// added on top of the builder's sound.
		note.flags |= Notification.FLAG_AUTO_CANCEL;
		note.defaults |= Notification.DEFAULT_SOUND;
		note.defaults |= Notification.DEFAULT_VIBRATE;

		NotificationManager mNM = (NotificationManager)this.getSystemService(NOTIFICATION_SERVICE);
		// The fixed id 0 makes each new notification replace the previous one.
		mNM.notify(0, note);

	wakePowerManager();
	}

    /**
     * From Lollipop onward the status-bar icon is used, and the full app icon on older releases.
     */
    int GetSmallIcon()
    {
        int version = Build.VERSION.SDK_INT;
        if (version >= Build.VERSION_CODES.LOLLIPOP)
        {
            return R.mipmap.ic_stat_notify_icon; //returns drawable resource here
        }
        else {
            return R.mipmap.app_icon; //returns drawable resource here
        }
    }

	private void wakePowerManager()
	{
		PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		// Runs only while the screen is off. The wake lock turns the screen on and is held for
		// 10000 ms on the calling thread, which blocks it for that time. ON_AFTER_RELEASE keeps
		// the screen lit briefly after release.
		if (!powerManager.isScreenOn()) {
			PowerManager.WakeLock wakeLock = powerManager.newWakeLock(
				PowerManager.PARTIAL_WAKE_LOCK |
				PowerManager.ACQUIRE_CAUSES_WAKEUP |
				PowerManager.ON_AFTER_RELEASE, "TwimAlarm");
			wakeLock.acquire();
			SystemClock.sleep(10000);   //10초
			wakeLock.release();
		}
	}
}
