package com.calreto.gpgs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for the Google Play Games sign-in helper (a sign-in service, not rebuilt). No account
 * is ever signed in: a sign-in attempt ends as a failure reported to the listener.
 */
public class GameHelper {
    static final String TAG = "GameHelper";

    public interface GameHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    public static class SignInFailureReason {
        private final int mServiceErrorCode;

        public SignInFailureReason(int serviceErrorCode) {
            mServiceErrorCode = serviceErrorCode;
        }

        public int getServiceErrorCode() {
            return mServiceErrorCode;
        }
    }

    private final Activity mActivity;
    private GameHelperListener mListener;
    private SignInFailureReason mSignInFailureReason;
    private boolean mDebugLog;

    public GameHelper(Activity activity, int clientsToUse) {
        mActivity = activity;
    }

    public void enableDebugLog(boolean enabled) {
        mDebugLog = enabled;
    }

    public void setup(GameHelperListener listener) {
        mListener = listener;
    }

    public void onStart(Activity activity) {
    }

    public void onStop() {
    }

    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
    }

    /**
     * Always null here, even after setup, so every Games call made with it gets a null client.
     */
    public GoogleApiClient getApiClient() {
        return null;
    }

    public boolean isSignedIn() {
        return false;
    }

    /**
     * Fails at once with service error code 1 and never connects. The Play Games helper instead
     * connects its Google API client and tells the listener of success or failure when the
     * connection ends.
     */
    public void beginUserInitiatedSignIn() {
        if (mDebugLog) Log.d(TAG, "sign-in is not available");
        mSignInFailureReason = new SignInFailureReason(1);
        if (mListener != null) mListener.onSignInFailed();
    }

    public void signOut() {
    }

    public void reconnectClient() {
    }

    public String getInvitationId() {
        return null;
    }

    public boolean hasSignInError() {
        return mSignInFailureReason != null;
    }

    public SignInFailureReason getSignInError() {
        return mSignInFailureReason;
    }

    public Dialog makeSimpleDialog(String text) {
        return new AlertDialog.Builder(mActivity).setMessage(text).setNeutralButton(android.R.string.ok, null).create();
    }

    public Dialog makeSimpleDialog(String title, String text) {
        return new AlertDialog.Builder(mActivity).setTitle(title).setMessage(text).setNeutralButton(android.R.string.ok, null).create();
    }
}
