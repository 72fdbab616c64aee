/*
 * Hosts the Unity player and relays lifecycle events to the AMG and Dayz hooks, publishing itself
 * through the static get() so other classes can reach the live activity. onCreate creates a dim
 * wake lock and checks the launch URI. It also registers a billing receiver and the local
 * receivers for registration-token broadcasts, then starts RegistrationIntentService once Play
 * Services are available. onResume resumes the hooks at once, or waits for the unlock broadcast
 * through UnlockReceiver when the keyguard is showing. onPause releases the wake lock and drops
 * any pending UnlockReceiver. The runtime-permission flow chains RequestNeedPermission,
 * onRequestPermissionsResult and confirmation dialogs, ending in a message to Unity.
 */
package com.calreto.pool2018free;

import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calreto.iap.AMGPromotionCodeReceiver;
import com.calreto.util.AMGUtil;
import com.calreto.util.DialogCallback;
import com.evrimex.dev.Dayz;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends UnityPlayerActivity {
    private static final String GOOGLE_ACCOUNT_KEY = "accountName";
    private static final int GOOGLE_OAUTH_CHOOSE_ACCOUNT = 98;
    private static final int GOOGLE_OAUTH_AUTHORIZE = 99;
    private static final String[] GOOGLE_OAUTH_SCOPES = {"https://www.googleapis.com/auth/youtube"};
    private GoogleAccountCredential credentialGoogle;
    private String mChosenGoogleAccountName;

    private static final String TAG = "MainActivity";
    /**
     * Set in onCreate and not cleared in onDestroy, so get() keeps returning the last created
     * instance even after it is destroyed.
     */
    private static MainActivity mActivity;
    public static final int SCREEN_ORIENTATION_SENSOR_LANDSCAPE = 6;
    public static final int ANDROID_BUILD_GINGERBREAD = 9;
    /**
     * Static and recreated in each onCreate; acquired in resuming() and released in onPause, so
     * the dim screen lock is held only while the activity is in front.
     */
    protected static PowerManager.WakeLock sWakeLock;
    private UnlockReceiver mUnlockReceiver;
    private AMGPromotionCodeReceiver mPromotionCodeReceiver;
    private SendRegistrationBroadcast mRegistrationBroadcastReceiver;
    /**
     * Guards the local-broadcast receiver so it is registered and unregistered at most once each.
     */
    private boolean isReceiverRegistered;   
    /**
     * Time of the last pause or resume in milliseconds; 0 means the activity has not yet been
     * paused, which keeps the restart check in onResume from firing on first launch.
     */
    private long mLastSleepTime = 0;
    /**
     * While false, the restart branch in onResume is always skipped.
     */
    private boolean mbRestartAppInLongTimeBackground = (false);
    final int REQUEST_PERMISSION_CALLBACK = 100;
    /**
     * Holds only the value for the last permission in the most recent request, because
     * RequestNeedPermission overwrites it per permission.
     */
    boolean isRequestPermissionRationale = false;

    public static MainActivity get() {
        return mActivity;
    }
		
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("mylog", "onCreate____0");
        super.onCreate(savedInstanceState);
        Log.d("mylog", "onCreate____1");
        // Assigned before the AMG and Dayz hooks and receivers are set up, so anything they
        // trigger that calls get() sees this instance.
        mActivity = this;
        Log.d("mylog", "onCreate____2");
        // Created here but not acquired until resuming(), after the screen is known to be
        // unlocked.
        sWakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "tag:poolwakelock");

        Log.d("mylog", "onCreate____3");
        new AMG();
        AMG.onCreate(this);
		
	AMG.onCreate2(savedInstanceState);
        Dayz.getInstance().gameInit(this);

        Log.d("mylog", "onCreate____4");
        Uri uri = getIntent().getData();
        Log.d("mylog", "onCreate____5");        
        // Deep Link 검사
        if (uri == null) {
            Log.d("Intent Data", "Intent Url is Null");
        }
        else {
            Log.d("Intent Data", uri.toString());
            // Only a launch URI with scheme "calreto" and host "pool2017" reaches the conversion
            // reporter.
            if ("calreto".equals(uri.getScheme()) && "pool2017".equals(uri.getHost())) {
                AdWordsConversionReporter("YOUR_CONVERSION_ID", "YOUR_CONVERSION_LABEL", "1.00", true);
            }
        }
        
        Log.d("mylog", "onCreate____6");        

        mPromotionCodeReceiver = new AMGPromotionCodeReceiver();
        // Listens for the Play Store purchases-updated broadcast; onDestroy unregisters this same
        // receiver.
        IntentFilter iFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
		    registerReceiver(mPromotionCodeReceiver, iFilter);
        Log.i("pool2017","PURCHASES_UPDATED Receiver Register");

        mRegistrationBroadcastReceiver = new SendRegistrationBroadcast();
        // The receiver is registered before the registration service starts, because local
        // broadcasts are not retained and one sent earlier would be lost.
        RegRegisterReceiver();
        getInstanceIdToken();
    }

    /**
     * Starts SendLogMailService in log-writing mode; NEW_TASK is added so the same intent also
     * works from a non-activity context.
     */
    public void CallErrorHandle() {
        Intent intent = new Intent(this, SendLogMailService.class);
        intent.putExtra("LogWriteMode", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startService(intent);
    }    
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AMG.onDestroy();
        Dayz.getInstance().onDestroy();
        {
            unregisterReceiver(mPromotionCodeReceiver);
            Log.i("pool2017","PURCHASES_UPDATED Receiver UnRegister");      
        }
        RegUnregisterReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing a lock that is not held throws, so release happens only when isHeld is true.
        if (sWakeLock != null) {
            if (sWakeLock.isHeld()) sWakeLock.release();
        }
        mLastSleepTime = System.currentTimeMillis();	        
        // A receiver still waiting for the unlock goes; onResume registers a new one if locked.
        if (mUnlockReceiver != null) {
            unregisterReceiver(mUnlockReceiver);
            mUnlockReceiver = null;
        }
        AMG.onPause();
        Dayz.getInstance().onPause();
    }

    @Override
    protected void onStart(){
        super.onStart();
        AMG.onStart();
    }
	 
    @Override
    protected void onStop(){
        super.onStop();
        AMG.onStop();
    }    

    @Override
    protected void onResume() {
        // Restarts the app after a long background stay. If the flag is on and more than 180000 ms
        // passed since the pause, an alarm relaunches MainActivity 100 ms later and the process
        // exits. For example, a pause at t and a resume at t+200000 restarts; super.onResume is
        // never reached on that path.
        if (mbRestartAppInLongTimeBackground == true && mLastSleepTime != 0 && System.currentTimeMillis() - mLastSleepTime > 180000) { 
            final int timeout = 100;
            // CANCEL_CURRENT drops any earlier pending intent with the same request code, so only
            // the newest relaunch alarm exists.
            int intent_flags = PendingIntent.FLAG_CANCEL_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                intent_flags |= PendingIntent.FLAG_IMMUTABLE;

            Intent intent = new Intent(this, MainActivity.class); 
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 2008040199,  intent, intent_flags); 
            AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE); 
            alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + timeout, pendingIntent); 
            System.exit(0);         
        }
        mLastSleepTime = System.currentTimeMillis();	

        super.onResume();        
        KeyguardManager kmgr = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        // True while the keyguard is showing; in that case resuming() waits for
        // ACTION_USER_PRESENT.
        boolean locked = kmgr.inKeyguardRestrictedInputMode();
        if(!locked){
            // 잠금 상태가 아닐 경우 resuming()호출
            resuming();
        }else{
            // 잠금 상태일때
            // 잠금이 풀렸다는 이벤트를 받기 위해 리시버를 준비합니다.
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_USER_PRESENT);
            // A fresh receiver is registered on each locked resume; onPause removed the previous
            // one, so at most one is active.
            mUnlockReceiver = new UnlockReceiver();
            registerReceiver(mUnlockReceiver, filter);
        }
    }
	
	/**
	 * Acquires the wake lock and resumes AMG once the screen is unlocked.
	 */
    protected void resuming()
    {
            if(sWakeLock != null)
                    sWakeLock.acquire();
            AMG.onResume();
            Dayz.getInstance().onResume();
    }
		
    /**
     * On ACTION_USER_PRESENT it runs resuming() and then unregisters itself through get(). A
     * RuntimeException, such as from a null action, is logged instead of propagating out of the
     * broadcast.
     */
    private class UnlockReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if(intent.getAction().equals(Intent.ACTION_USER_PRESENT)){
                    // 잠금이 풀릴때만 resuming() 를 호출합니다.
                    resuming();
                    if (mUnlockReceiver != null)
                    {
                        MainActivity.get().unregisterReceiver(mUnlockReceiver);
                        mUnlockReceiver = null;
                    }	    				    
                }
            } catch (RuntimeException e) {
                AMGUtil.PrintLogError("UnlockReceiver: exception ");
                e.printStackTrace();
            }
        }
    };
    
    
    public boolean HasPermission(String per) {
    	return (ContextCompat.checkSelfPermission(this, per) == PackageManager.PERMISSION_GRANTED);
	}

    /**
     * The result feeds RequestNeedPermission, which sends no request when the list is empty.
     */
    public List<String> GetListNeedPermission() {
    	List<String> listPermission = new ArrayList<String>();

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        }
        
		return listPermission;
    } 
    
    /**
     * Records the rationale flag for each requested permission before asking; only the last
     * permission's value survives the loop. Results come back to onRequestPermissionsResult under
     * code 100.
     */
    public void RequestNeedPermission(List<String> reequestPermission) {
    	if(reequestPermission.size() > 0) {
    		String[] str = new String[reequestPermission.size()];
    		str = reequestPermission.toArray(str);
    		int len = str.length;
    		for(int i=0;i<len;i++) {
    			isRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, str[i]);
    		}
    		ActivityCompat.requestPermissions(this, str, REQUEST_PERMISSION_CALLBACK);
    	}
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults) {
    	if(requestCode == REQUEST_PERMISSION_CALLBACK) {
    		int idx = 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                	if(isRequestPermissionRationale) {
        	           	// The rationale was showable before the request but not after the denial,
        	           	// which is treated as a permanent refusal and sends the user to the app's
        	           	// system settings.
        	           	if(!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[idx])) {
        	           		isRequestPermissionRationale = false;
        	           		startActivity(new Intent( "android.settings.APPLICATION_DETAILS_SETTINGS").setData(Uri.parse("package:" + getPackageName())));
        	           		finish();		           		
        	           	}
        	           	else {
        	           		AMGUtil.openConfirmDialog(R.string.request_permission_title, R.string.request_permission_message, R.string.request_permission_access, R.string.request_permission_button, new DialogCallback() {
        	                    @Override
        	                    public void onClickNO() {
        	                        finish();
        	                    }

        	                    @Override
        	                    public void onClickOK() {
        	                		RequestNeedPermission(MainActivity.get().GetListNeedPermission());		
        	                	}
        	           		});        	           		
        	           	}        	           		            		
                	}
                	else {
                		// The stored flag is 0 until the first denial without a rationale is
                		// handled. The first such denial offers a retry; later ones send the user
                		// to settings instead.
                		int isDeniedPermission = AMGUtil.LoadDataInt("", "permissionchecked");
                		if(isDeniedPermission == 0) {
	                		AMGUtil.SaveDataInt("", "permissionchecked", 1);
	                		AMGUtil.openConfirmDialog(R.string.request_permission_title, R.string.request_permission_message, R.string.request_permission_access, R.string.request_permission_button, new DialogCallback() {
	                            @Override
	                            public void onClickNO() {
	                                finish();
	                            }

	                            @Override
	                            public void onClickOK() {
							        RequestNeedPermission(MainActivity.get().GetListNeedPermission());		
							    }
		       		    	});                		
                		}
                		else {                		
	                		AMGUtil.openConfirmDialog(R.string.request_permission_title, R.string.request_permission_message, R.string.request_permission_access, R.string.request_permission_button, new DialogCallback() {
	                            @Override
	                            public void onClickNO() {
	                                finish();
	                            }
	
	                            @Override
	                            public void onClickOK() {
	                            	Intent intent = new Intent( "android.settings.APPLICATION_DETAILS_SETTINGS").setData(Uri.parse("package:" + getPackageName()));
	        	           		    startActivity(intent);        	                	
	        	           		    finish();		           		
	                			}
	        		    	});
                		}
                	}
                	// Returning here ignores the remaining results and keeps the success dialog
                	// from showing.
                	return;
                	
                }
                idx++;
            }
            // Reached only when no result was a denial; confirming the dialog tells Unity to
            // continue.
            AMGUtil.openNotifyDialog(R.string.request_permission_title, R.string.request_permission_message_ok, R.string.request_permission_ok, new DialogCallback() {
                @Override
                public void onClickOK() {
                	AMG.UnitySendMessage("NextProcessByPermission", "All_Permission_Have");        
        		}
    		});
    	}
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        super.onWindowFocusChanged(hasFocus);
        AMG.onWindowFocusChanged(hasFocus);
    }
	 
    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        // Replacing the stored intent makes getIntent return the newest launch, such as a
        // notification tap delivered to the existing instance.
        setIntent(intent);
        AMG.onNewIntent(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public boolean onKeyUp(int keyCode, KeyEvent msg) {
    	return super.onKeyUp(keyCode, msg);
	 	
    }

    /**
     * True only when an active network exists, is available and is connected or connecting. Any
     * exception, including a missing service, yields false.
     */
    public boolean IsOnline() {
        boolean res = false;
        try {
            ConnectivityManager conMgr = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = conMgr.getActiveNetworkInfo();
            if (info != null) {
                if (info.isAvailable()) {
                    if (info.isConnectedOrConnecting())
                        res = true;
                }
            }
        }
        catch (Exception e) {
        }
        return res;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AMG.onActivityResult(requestCode, resultCode, data);    	
    }

    private void RegRegisterReceiver() {
        if(isReceiverRegistered == false) {
            // The same receiver is registered under three separate filters, one per registration
            // stage.
            LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter("registrationReady"));
            LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter("registrationGenerating"));
            LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter("registrationComplete"));
            isReceiverRegistered = true;
            Log.i("pool2017","RegistrationBroadcast Receiver Register");
        }
    }
    
    /**
     * Delegates to the registration receiver and returns an empty string when none exists.
     */
    public String getToken() {
        if(mRegistrationBroadcastReceiver != null)
            return mRegistrationBroadcastReceiver.getToken();
        return "";
    }
    private void RegUnregisterReceiver() {
        if(isReceiverRegistered == true) {
            // One unregister call removes the receiver from all three filters at once.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
            isReceiverRegistered = false;
            Log.i("pool2017","RegistrationBroadcast Receiver UnRegister");
        }
    }    

    public static final int PLAY_SERVICES_RESOLUTION_REQUES = 9000;    
    /**
     * Starts registration only when Play Services are usable; otherwise checkPlayServices has
     * already shown a dialog or finished the activity.
     */
    public void getInstanceIdToken() {
        if (checkPlayServices()) {
            // Start IntentService to register this application.
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }
    }

    /**
     * Returns true only on SUCCESS. A user-fixable error shows Google's dialog under request code
     * 9000, and any other error finishes the activity; both return false.
     */
    private boolean checkPlayServices() {
            GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
            int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
            if (resultCode != ConnectionResult.SUCCESS) {
                if (apiAvailability.isUserResolvableError(resultCode)) {
                    apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUES)
                            .show();
                } else {
                    Log.i(TAG, "This device is not supported.");
                    finish();
                }
                return false;
            }
            return true;
    }


    public void AdWordsConversionReporter(String ID, String Label, String Value, boolean isRepeatable)
	{ 
        // Conversion reporting is disabled.
    }
}
