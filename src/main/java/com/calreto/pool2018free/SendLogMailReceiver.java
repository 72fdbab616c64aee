/*
 * Launches the log-mail prompt about two seconds after being asked. onStartSendLogMailEvent
 * schedules an alarm that broadcasts this receiver's private action back to it. onReceive then
 * starts SendLogMailDialog as its own task, and broadcasts with any other action are ignored.
 */
package com.calreto.pool2018free;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

public class SendLogMailReceiver extends BroadcastReceiver
{
	private static final String SENDlOGMAIL_INTENT_ACTION = "com.calreto.pool2017.SEND_LOG_MAIL";
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Null or empty actions are skipped before the comparison, so equals is never called on
		// null.
		if(null != intent.getAction() && !intent.getAction().isEmpty())
		{
			if(intent.getAction().equals(SENDlOGMAIL_INTENT_ACTION))
			{	
				Intent sendLogIntent = new Intent(context, SendLogMailDialog.class);
				// NEW_TASK is needed because a receiver context is not an activity;
				// EXCLUDE_FROM_RECENTS keeps the prompt out of the recents list.
				sendLogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				sendLogIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				context.startActivity(sendLogIntent);
			}
		}
	}

	public static void onStartSendLogMailEvent(Context context)
	{
		AlarmManager AlarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		Intent SendIntent = new Intent(context, SendLogMailReceiver.class);
		SendIntent.setAction(SENDlOGMAIL_INTENT_ACTION);

		// Android 12 이상부터
		int PendingFlags = 0;
		// From Android 12 a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is added
		// there; older releases get 0.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
			PendingFlags = PendingIntent.FLAG_IMMUTABLE;

		// FLAG_CANCEL_CURRENT cancels any earlier pending intent for this action, so calls in
		// quick succession lead to one launch.
		PendingIntent SendPendingIntent = PendingIntent.getBroadcast(context, 0, SendIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingFlags);
		// Elapsed-realtime wakeup: fires 2000 ms from now even if the device is asleep, and is
		// unaffected by wall-clock changes.
		AlarmMgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 2000, SendPendingIntent);	// 2초 후 전송
	}
}
