/*
 * Turns an incoming push payload into a status-bar notification. Each processMessage overload
 * picks the text by the device language code, falling back to the "message" key, and works out
 * vibration and sound, storing the sound in uriSound. When a "bigPicture" URL is present, it
 * downloads the image on the calling thread into bmBigPicture. A decoded image leads to
 * generateBigNotification; otherwise generateNotification uses the layout passed to the
 * constructor. Both builders read those two fields, post with id 0 so a new notification replaces
 * the shown one, and then call wakePowerManager, which can block the caller for ten seconds.
 */
package com.calreto.pool2018free;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.Locale;

/**
 * Per-message values are kept in fields rather than passed along, so processMessage must finish
 * writing uriSound and bmBigPicture before the generate methods read them in the same call.
 */
public class AMGNotificationBase {	
    private String tag = "AMGNoti";
    /**
     * Vibration setting used whenever the payload has no "vibrate" key.
     */
    private boolean defVibrateOn = false;	
	
	private Bitmap bmBigPicture;
	/**
	 * Bound to the main looper so that download can start its AsyncTask from the main thread
	 * whatever thread calls it.
	 */
	private Handler handler;
	private Uri uriSound;
	/**
	 * Layout for the plain notification; generateNotification expects it to contain push_time,
	 * push_icon and both the push_title/push_message and the _50-suffixed text views.
	 */
	private int pushlayoutId;
	
       public AMGNotificationBase(int layoutrsource, boolean vibrateon) {
           handler = new Handler(Looper.getMainLooper());
           defVibrateOn = vibrateon;
           pushlayoutId = layoutrsource;
	}
		
	/**
	 * Asynchronous route: it only stores the decoded image in bmBigPicture and posts no
	 * notification. The task's constructor assigns the passed bitmap first, and onPostExecute
	 * later overwrites it with the download result.
	 */
	public void download(String url, final Bitmap bitMap) {
		final String myurl = url;
		handler.post(new Runnable() {
			public void run() {
			    BitmapDownloaderTask task = new BitmapDownloaderTask(bitMap);
			    task.execute(myurl);
			    Log.d(tag, "download: run asynctask " + myurl);
			}
		});
	}

	/**
	 * Runs downloadBitmap off the main thread and writes the result back to the enclosing
	 * bmBigPicture field on the main thread.
	 */
	class BitmapDownloaderTask extends AsyncTask<String, Void, Bitmap> {
		
		public BitmapDownloaderTask(Bitmap bitMap) {
			bmBigPicture = bitMap;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			return downloadBitmap(params[0]);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// A cancelled task stores null, so a later big notification is not built from a stale
			// or partial image.
			if (isCancelled()) {
				bitmap = null;
			}
			bmBigPicture = bitmap;
		}
	}	
	
	/**
	 * Blocking download that returns null instead of throwing. Any exception, or a content length
	 * that is not positive, yields null. getContentLength is -1 when the server sends no length,
	 * so such responses always fall back to the plain notification.
	 */
	private Bitmap downloadBitmap(String urlname) {
        	Bitmap bm = null;
        	try {
                    Log.d(tag, "downloadBitmap: " + urlname);
                    URL aURL = new URL(urlname);
                    URLConnection conn = aURL.openConnection();
                    conn.connect();
                    int len = conn.getContentLength();
                    if (len > 0) {
                        InputStream is = conn.getInputStream();
                        // The buffer is sized to the whole body, so a 20480-byte image is buffered
                        // in one 20480-byte array before decoding.
                        BufferedInputStream bis = new BufferedInputStream(is, len);
                        bm = BitmapFactory.decodeStream(bis);
                        bis.close();
                        Log.d(tag, "downloadBitmap: length " + len);
                    } else {
                        Log.d(tag, "downloadBitmap: download error " + len);	
                    }
		} catch (Exception e) {
                    Log.d(tag, "downloadBitmap: exception " + e.toString());	
		}
                return bm;
	}	
	
        /**
         * Expects the intent to carry extras and every extra to be non-null, because the logging
         * loop dereferences both before any payload key is read.
         */
        public void processMessage(Context context, Intent intent) {		
            Bundle bundle = intent.getExtras();
            for (String key : bundle.keySet()) {
               String value = bundle.get(key).toString();
               Log.d(tag, "onMessage. " + key + " : " + value);
            }
	
            // A device set to Korean yields "ko", so a payload key "ko" wins over the generic
            // "message" text.
            String strLang = context.getResources().getConfiguration().locale.getLanguage();		
            String message = bundle.getString(strLang);
            if(message == null) {
                message = bundle.getString("message");
            }
            String bigPicture = bundle.getString("bigPicture");
            boolean defVibrate = defVibrateOn;
            // Only an actual boolean counts: Bundle.getBoolean returns false when the key holds
            // another type, such as the string "true".
            if (bundle.containsKey("vibrate"))
                    defVibrate = bundle.getBoolean("vibrate");		
	
            String defSound = bundle.getString("sound");
            uriSound = Uri.parse(defSound == null ? "" : defSound);
            if (defSound != null && !defSound.equals("default")) {
                uriSound = Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + defSound);
            }
	
            // 큰 이미지의 경우
            if (bigPicture != null && bigPicture.length() > 0) {
		// Synchronous network fetch on the caller's thread; the notification is not posted until
		// it returns.
		bmBigPicture = downloadBitmap(bigPicture);
		// If the picture fails, a plain notification is posted only when there is text. A decoded
		// picture, by contrast, is posted even with a null message.
		if (bmBigPicture == null || bmBigPicture.getWidth() <= 0) {
                    if (message != null && !message.equals(""))
                        generateNotification(context, message, defSound, defVibrate);
		}
		else {
                    generateBigNotification(context, message, defSound, defVibrate);
		}
            } else if (message != null && !message.equals("")){
                generateNotification(context, message, defSound, defVibrate);
            }
	}

    /**
     * Uses the application context of the last created MainActivity and silently drops the payload
     * if no activity has been created in this process.
     */
    public void processMessage(Bundle bundle) {
        if(MainActivity.get() == null)
            return;
        Context context = MainActivity.get().getApplicationContext();

        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            String str = value.toString();
            Log.d(tag, "onMessage. " + key + " : " + str);
        }

        String strLang = context.getResources().getConfiguration().locale.getLanguage();
        String message = bundle.getString(strLang);
        if(message == null) {
            message = bundle.getString("message");
        }
        String bigPicture = bundle.getString("bigPicture");
        boolean defVibrate = defVibrateOn;
        if (bundle.containsKey("vibrate"))
            defVibrate = bundle.getBoolean("vibrate");

        String defSound = bundle.getString("sound");
        uriSound = Uri.parse(defSound == null ? "" : defSound);
        if (defSound != null && !defSound.equals("default")) {
            uriSound = Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + defSound);
        }

        // 큰 이미지의 경우
        if (bigPicture != null && bigPicture.length() > 0) {
            bmBigPicture = downloadBitmap(bigPicture);
            if (bmBigPicture == null || bmBigPicture.getWidth() <= 0) {
                if (message != null && !message.equals(""))
                    generateNotification(context, message, defSound, defVibrate);
            }
            else {
                generateBigNotification(context, message, defSound, defVibrate);
            }
        } else if (message != null && !message.equals("")){
            generateNotification(context, message, defSound, defVibrate);
        }
    }

    /**
     * Same routing as the other overloads, but logs nothing and falls back to an empty language
     * key when the configuration has no locale.
     */
    public void processMessage(Context context, Bundle bundle) {
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            String str = value.toString();
        }

        Locale currentLocale = context.getResources().getConfiguration().locale;
        String strLang = "";
        if (currentLocale != null)
            strLang = currentLocale.getLanguage();
        String message = bundle.getString(strLang);
        if(message == null) {
            message = bundle.getString("message");
        }
        String bigPicture = bundle.getString("bigPicture");
        boolean defVibrate = defVibrateOn;
        if (bundle.containsKey("vibrate"))
            defVibrate = bundle.getBoolean("vibrate");

        String defSound = bundle.getString("sound");
        uriSound = Uri.parse(defSound == null ? "" : defSound);
        if (defSound != null && !defSound.equals("default")) {
            uriSound = Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + defSound);
        }

        // 큰 이미지의 경우
        if (bigPicture != null && bigPicture.length() > 0) {
            bmBigPicture = downloadBitmap(bigPicture);
            if (bmBigPicture == null || bmBigPicture.getWidth() <= 0) {
                if (message != null && !message.equals(""))
                    generateNotification(context, message, defSound, defVibrate);
            }
            else {
                generateBigNotification(context, message, defSound, defVibrate);
            }
        } else if (message != null && !message.equals("")){
            generateNotification(context, message, defSound, defVibrate);
        }
    }

    /**
     * Builds a 12-hour time label from string resources. Calendar.HOUR runs 0–11, so 3:07 PM gives
     * "3" + timehour + "07" + timeminute + " " + timepm, and 12:05 PM gives hour "0".
     */
    public static String getTimeString(Context ctx) {
        Calendar calender = Calendar.getInstance();
        int ampm = calender.get(Calendar.AM_PM);
        int hour = calender.get(Calendar.HOUR);
        int minute = calender.get(Calendar.MINUTE);
        String am_pm = " ";
        // AM_PM is 0 for the morning half of the day.
        if(ampm==0) am_pm += ctx.getString(R.string.timeam);
        else am_pm += ctx.getString(R.string.timepm);
        return String.valueOf(hour)+ctx.getString(R.string.timehour)+String.format("%02d", minute)+ctx.getString(R.string.timeminute)+am_pm;
    }	

    /**
     * Lollipop and later get the dedicated status-bar icon; earlier versions reuse the app icon.
     */
    int GetSmallIcon() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            return R.mipmap.ic_stat_notify_icon;
        else
            return R.mipmap.app_icon;
    }
    
    /**
     * Posts the image variant using the pushimage layout filled with bmBigPicture, so that field
     * must already hold a decoded bitmap.
     */
    private void generateBigNotification(Context ctx, String message, String sound, boolean defVibrate) {
        NotificationManager mNotificationManager = (NotificationManager) ctx .getSystemService(ctx.NOTIFICATION_SERVICE);

        Intent notificationIntent = new Intent(ctx, MainActivity.class);
        String title = ctx.getString(R.string.app_name);

        // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already on top and hands it the tap
        // through onNewIntent instead of stacking a new one.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Android S and later reject a PendingIntent without a mutability flag; older versions get
        // 0.
        int flags = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            flags = PendingIntent.FLAG_IMMUTABLE;
        PendingIntent intent = PendingIntent .getActivity(ctx, 0, notificationIntent, flags);
        RemoteViews rv = new RemoteViews(ctx.getPackageName(), R.layout.pushimage);

        rv.setImageViewResource(R.id.pushimg_icon, R.mipmap.app_icon);
        rv.setImageViewBitmap(R.id.pushimg_image, bmBigPicture);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(ctx).setContentTitle(title).setContentText(message)
                .setSound(uriSound).setSmallIcon(GetSmallIcon());
        mBuilder.setContentIntent(intent);

        Notification notification = mBuilder.build();
        // The custom RemoteViews replaces the builder's generated content view; the builder's
        // title and text remain as fallbacks for other surfaces.
        notification.contentView = rv;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.sound = uriSound;
        // Only the literal "default" adds the system default sound on top of the Uri already set.
        if (sound != null && sound.equals("default"))
            notification.defaults |= Notification.DEFAULT_SOUND;
        if (defVibrate)
            notification.defaults |= Notification.DEFAULT_VIBRATE;

        // Fixed id 0 means each push replaces the previous notification rather than adding
        // another.
        mNotificationManager.notify(0, notification);		
        wakePowerManager(ctx);
    }
	
    private void generateNotification(Context ctx, String message, String sound, boolean defVibrate) {		
        NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(ctx.NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent(ctx, MainActivity.class);
        String title = ctx.getString(R.string.app_name);
        String time = getTimeString(ctx);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        int flags = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            flags = PendingIntent.FLAG_IMMUTABLE;
        PendingIntent intent = PendingIntent.getActivity(ctx, 0, notificationIntent,  flags);
        RemoteViews rv = new RemoteViews(ctx.getPackageName(), pushlayoutId);
        rv.setTextViewText(R.id.push_time, time);
        rv.setImageViewResource(R.id.push_icon, R.mipmap.app_icon);		
        // Lollipop and later fill the _50 text views of the layout; older versions fill the plain
        // ones.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            rv.setTextViewText(R.id.push_title_50, title);
            rv.setTextViewText(R.id.push_message_50, message);
        }
        else {
            rv.setTextViewText(R.id.push_title, title);
            rv.setTextViewText(R.id.push_message, message);
        }

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(ctx).setContentTitle(title).setContentText(message)
                .setSound(uriSound).setSmallIcon(GetSmallIcon());
        mBuilder.setContentIntent(intent);

        Notification notification = mBuilder.build();
        notification.contentView = rv;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.sound = uriSound;
        if (sound != null && sound.equals("default"))
            notification.defaults |= Notification.DEFAULT_SOUND;
        if (defVibrate)
            notification.defaults |= Notification.DEFAULT_VIBRATE;

        mNotificationManager.notify(0, notification);
        wakePowerManager(ctx);
    }

    /**
     * If the screen is off, it takes a dim wake lock that turns the screen on, holds it for 10000
     * ms by sleeping the current thread, then releases it. ON_AFTER_RELEASE lets the screen stay
     * on briefly afterwards; nothing happens when the screen is already on.
     */
    private static void wakePowerManager(Context context) {
        PowerManager pwrm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (!pwrm.isScreenOn()) {
            PowerManager.WakeLock wakeLock = pwrm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "TwimAlarm");
            wakeLock.acquire();
            SystemClock.sleep(10000);
            wakeLock.release();
        }
    }
}
