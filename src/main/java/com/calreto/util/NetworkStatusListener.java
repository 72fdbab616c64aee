/*
 * Tracks connectivity through the static fields below. start reads the current state, then
 * registers a CONNECTIVITY_ACTION receiver. The receiver recomputes the mask and messages the
 * handler only when the mask actually changes. The handler reads mOldStateMask and mCurStateMask
 * after the message, and stop unregisters through the context saved by start.
 */
package com.calreto.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

/**
 * Watches connectivity between start and stop. The state is a mask, wifi 1 and mobile 2; on each
 * change the old and new masks are kept and the handler gets the message code given to start.
 */
public class NetworkStatusListener {
    public static final int STATE_WIFI = 1;
    public static final int STATE_MOBILE = 2;

    /**
     * Public and static so the handler can compare them. Both 0 means no connection. 3 never
     * occurs, because only the active network is read and it has one type.
     */
    public static int mOldStateMask = 0;
    public static int mCurStateMask = 0;
    public static boolean mWifiConnected = false;
    public static boolean mMobileConnected = false;

    private static Context mContext;
    private static Handler mHandler;
    private static int mWhat;
    private static BroadcastReceiver mReceiver;

    public static void start(Context context, Handler handler, int what) {
        // Calling start again first unregisters the previous receiver, so at most one is
        // registered at a time.
        stop();
        mContext = context;
        mHandler = handler;
        mWhat = what;
        // Seeds the mask without sending a message, so the handler hears only later changes.
        // mOldStateMask keeps its earlier value until the first change.
        mCurStateMask = readStateMask(context);
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                int mask = readStateMask(ctx);
                // E.g. wifi to mobile: the mask goes from 1 to 2, old becomes 1, and one message
                // is sent. Repeated broadcasts for the same network are ignored.
                if (mask != mCurStateMask) {
                    mOldStateMask = mCurStateMask;
                    mCurStateMask = mask;
                    mHandler.sendEmptyMessage(mWhat);
                }
            }
        };
        context.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static void stop() {
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    private static int readStateMask(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        mWifiConnected = connected && info.getType() == ConnectivityManager.TYPE_WIFI;
        mMobileConnected = connected && info.getType() == ConnectivityManager.TYPE_MOBILE;
        return (mWifiConnected ? STATE_WIFI : 0) | (mMobileConnected ? STATE_MOBILE : 0);
    }
}
