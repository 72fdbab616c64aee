/*
 * Connects the game to Google Play Games through a GameHelper. It covers the sign-in lifecycle,
 * achievements, leaderboards and cloud sync of an encrypted account string held in a single
 * snapshot. onCreate must run first: it stores the activity and listener and builds the helper,
 * which the lifecycle methods forward to once mGPGExists is set. The static GPG* methods act on
 * the instance held in mGPG and call the Games APIs only when signed in. After sign-in, loadGame
 * reads the snapshot in the background, compares its account with the local one and may ask the
 * user to adopt it. setAccount stores an account locally and, unless sync was refused, writes it
 * to the snapshot.
 */
package com.calreto.gpgs;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.calreto.pool2018free.AMG;
import com.calreto.util.AMGNativeWrapper;
import com.calreto.util.AMGUtil;
import com.calreto.util.DialogCallback;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;
import com.magicgames.tqmnq.mi.R;

import java.io.IOException;

/**
 * Implements GameHelper.GameHelperListener so the helper reports sign-in results here. Each
 * constructor overwrites the static mGPG, so the most recently created instance is the one every
 * static entry point uses.
 */
public class AMGGPGWrapper implements GameHelper.GameHelperListener {
	
	static final int RC_RESOLVE = 5000;
    static final int RC_UNUSED = 5001;
	/**
	 * Request codes passed to startActivityForResult when opening the leaderboard and achievement
	 * screens.
	 */
	static final int REQUEST_LEADERBOARD = 20000;
	static final int REQUEST_ACHIEVEMENTS = 20001;
	/**
	 * Gate for onStart, onStop, onActivityResult and both snapshot paths; while it is false they
	 * return without doing anything.
	 */
	protected static boolean mGPGExists;
	/**
	 * onStart connects only if login on startup is wanted or a previous sign-in succeeded.
	 * mGPGWasLogined is set by the sign-in callbacks and cleared by GPGSignOut.
	 */
	protected static boolean mGPGLoginOnStartup = true;
	protected static boolean mGPGWasLogined = false;
	protected static final String TAG = "Pool2018 Free";
	/**
	 * Written as the fourth comma-separated field of every saved account string and compared on
	 * parse to recognise well-formed account data.
	 */
	protected static final String PREF_PASSCODE = "fbe23955-41ce-4292-879e-f147593cc548";
	/**
	 * Preference file name used by every AMGUtil load and save in this class. SetVersionTag builds
	 * it, so that call must come before any account or sync data is read or written.
	 */
	protected static String PREF_NAME = "";
	protected static final String PREF_ACCOUNT_KEY = "aec73586-d165-44b2-b52f-23f1e99b303d";
	protected static final String PREF_TIME_KEY = "24a13e22-d758-476b-aedf-daee0931211d";
	protected static final String PREF_USE_SNAPSHOT = "100a8972-182e-4579-9bc6-4cd5deffdc4d";
	/**
	 * Values stored under PREF_USE_SNAPSHOT. Only NO stops snapshot loading and saving; UNKNOWN
	 * and YES both let them run.
	 */
	protected static int USE_SNAPSHOT_UNKNOWN = 0;
	protected static int USE_SNAPSHOT_YES = 1;
	protected static int USE_SNAPSHOT_NO = 2;
	/**
	 * Read by the no-argument constructor to request the snapshot client, and by both snapshot
	 * methods as a gate.
	 */
	protected static boolean mSupportSaveGame = false;
	protected GameHelper mHelper = null;
	/**
	 * Client bit mask handed to GameHelper. It must be set before getGameHelper first builds the
	 * helper, because later changes are not passed to an existing helper.
	 */
	protected int mRequestedClients = 0;
	protected boolean mDebugLog = false;
	private static Activity mMainActivity = null;
	/**
	 * Name of the one cloud snapshot that is opened for both reading and writing.
	 */
	private static String currentSaveName = "SnapShot_Pool2018Free";
	private static AMGGPGWrapper mGPG = null;

	
	GPGSignResultListener mSignResultListener = null;
	
    public interface GPGSignResultListener {
    	void onSignInFailed();
    	void onSignInSucceeded();
    }
    
    /**
     * Carries either a result or an exception; each constructor sets only one of the two, leaving
     * the other null.
     */
    public class AsyncTaskResult<T> {
        private T result;
        private Exception error;

        public T getResult() {
            return result;
        }

        public Exception getError() {
            return error;
        }

        public AsyncTaskResult(T result) {
            this.result = result;
        }

        public AsyncTaskResult(Exception error) {
            this.error = error;
        }
    }

    public AMGGPGWrapper() {
    	mGPG = this;
        // games client (1), plus the snapshot client (8) when save games are supported
        mRequestedClients = 1;

        // mSupportSaveGame must already be true when this runs; setting it after construction does
        // not add the snapshot client to the mask.
        if (mSupportSaveGame)
        	mRequestedClients |= 8;

    }
	/**
	 * For subclasses that pick their own client mask instead of the default
	 * games-plus-optional-snapshot one.
	 */
	protected AMGGPGWrapper(int clients) {
		mGPG = this;
		setRequestedClients(clients);
	}

	protected void setRequestedClients(int clients) {
		mRequestedClients = clients;
	}

	/**
	 * Builds the helper lazily from mMainActivity and the current client mask. Before onCreate has
	 * stored the activity, that activity is still null.
	 */
	public GameHelper getGameHelper() {
		if (mHelper == null) {
	        mHelper = new GameHelper(mMainActivity, mRequestedClients);
	        mHelper.enableDebugLog(mDebugLog);
	    }
	    return mHelper;
	}

	public boolean checkGPGLibrary() {
        return false;
    }
	
    /**
     * The activity is stored before the helper is built, because getGameHelper passes it to the
     * GameHelper constructor. setup(this) registers this object to receive the sign-in callbacks.
     */
    public void onCreate(Activity act, GPGSignResultListener SignResultListener) {
    	mMainActivity = act;
    	mSignResultListener = SignResultListener;
    	if ( mHelper == null)
    		getGameHelper();
        mHelper.setup(this);
    	checkGPGLibrary();
    }
    
	/**
	 * Appends the tag to a fixed prefix. For example, tag "v2" gives the preference name
	 * "soultaker_global_v2".
	 */
	public void SetVersionTag(String tag){
		PREF_NAME = "soultaker_global_"+tag;
	}
	
	public void startLogin() {
		onStart();
	}
	
    public void onStart() {
    	if(!mGPGExists) return;
    	
    	if (mGPGLoginOnStartup || mGPGWasLogined ){
    		if ( mHelper != null )
    			mHelper.onStart(mMainActivity);
    	}
    }

    public void onStop() {
    	if(!mGPGExists) return;
    	
    	if ( mHelper != null )
    		mHelper.onStop();
    }
    
    public void onActivityResult(int request, int response, Intent data) {
    	if(!mGPGExists) return;
    	
    	if ( mHelper != null )
    		mHelper.onActivityResult(request, response, data);
    }
    /**
     * This method and the delegates below dereference mHelper directly, so onCreate or
     * getGameHelper must have run before they are called.
     */
    public GoogleApiClient getApiClient() {
        return mHelper.getApiClient();
    }

    public boolean isSignedIn() {
        return mHelper.isSignedIn();
    }

    /**
     * Posted to the UI thread. The helper's sign-in flow starts only when checkGPGLibrary returns
     * true.
     */
    public void beginUserInitiatedSignIn() {
    	mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (checkGPGLibrary())
                	mHelper.beginUserInitiatedSignIn();
            }
        });
    }

    public void signOut() {
        mHelper.signOut();
    }

    /**
     * Dialogs must be built and shown on the UI thread, so both showAlert variants post a Runnable
     * instead of showing directly.
     */
    public void showAlert(final String message) {
    	mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mHelper.makeSimpleDialog(message).show();
            }
        });
        
    }

    public void showAlert(final String title, final String message) {
    	mMainActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mHelper.makeSimpleDialog(title, message).show();
            }
        });
    }

    public void enableDebugLog(boolean enabled) {
        mDebugLog = enabled;
        if (mHelper != null) {
            mHelper.enableDebugLog(enabled);
        }
    }

    @Deprecated
    protected void enableDebugLog(boolean enabled, String tag) {
        Log.w(TAG, "BaseGameActivity.enabledDebugLog(bool,String) is " +
                "deprecated. Use enableDebugLog(boolean)");
        enableDebugLog(enabled);
    }

    public String getInvitationId() {
        return mHelper.getInvitationId();
    }

    public void reconnectClient() {
        mHelper.reconnectClient();
    }

    public boolean hasSignInError() {
        return mHelper.hasSignInError();
    }

    public GameHelper.SignInFailureReason getSignInError() {
        return mHelper.getSignInError();
    }

    /**
     * The listener is notified first; the flag cleared here stops onStart from reconnecting when
     * login on startup is off.
     */
    @Override
    public void onSignInFailed() {
        if (mSignResultListener != null)
        	mSignResultListener.onSignInFailed();
        mGPGWasLogined = false;
    }
    /**
     * Besides notifying the listener, a successful sign-in triggers loadGame, which may start the
     * background snapshot read.
     */
    @Override
    public void onSignInSucceeded() {
    	if (mSignResultListener != null)
    		mSignResultListener.onSignInSucceeded();
    	 mGPGWasLogined = true;
    	 loadGame();
    }
    
    public static boolean GPGIsEnabled()
    {
    	return true;
    }
    public static void GPGSignIn() { mGPG.beginUserInitiatedSignIn(); }
    public static void GPGSignOut() { mGPG.signOut(); mGPGWasLogined = false; }
    /**
     * Each static GPG* call below checks this first, so with no instance it returns false instead
     * of dereferencing a null mGPG.
     */
    public static boolean GPGIsSigned() { return mGPG != null && mGPG.isSignedIn(); } 
    
    /**
     * Fire-and-forget: when not signed in only an error is logged, and any exception from the
     * Games call is printed rather than passed to the caller.
     */
    public static void GPGUnlockAchievement(String achievement_id) {
    	try {
    		if (AMGGPGWrapper.GPGIsSigned())
    			Games.Achievements.unlock(mGPG.getApiClient(), achievement_id);
    		else
    			AMGGPGWrapper.PrintGPGError("GPGUnlockAchievement");
    	}catch(Exception e) {
			e.printStackTrace();
		}
    }
	
    /**
     * Advances an incremental achievement by score steps; same signed-in check and exception
     * handling as unlock.
     */
    public static void GPGAddAchievementScore(String achievement_id, int score) {
    	try {
    		if (AMGGPGWrapper.GPGIsSigned())
    			Games.Achievements.increment(mGPG.getApiClient(), achievement_id, score);
    		else
    			AMGGPGWrapper.PrintGPGError("GPGAddAchievementScore");
    	}catch(Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Submits score to the given leaderboard. Failures are logged or printed, never thrown to the
     * caller.
     */
    public static void GPGSubmitLeaderBoardScore(String leader_board, int score) {
    	try {
    		if (AMGGPGWrapper.GPGIsSigned())
	    		Games.Leaderboards.submitScore(mGPG.getApiClient(), leader_board, score);
	    	else
	    		AMGGPGWrapper.PrintGPGError("GPGSubmitLeaderBoardScore");
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
    }
    
    /**
     * Opens the achievements screen as an activity for result, tagged with REQUEST_ACHIEVEMENTS.
     */
    public static void GPGOpenAchievements() {
    	try {
	    	if (AMGGPGWrapper.GPGIsSigned())
	    		mMainActivity.startActivityForResult(Games.Achievements.getAchievementsIntent(mGPG.getApiClient()), REQUEST_ACHIEVEMENTS);
	    	else
	    		AMGGPGWrapper.PrintGPGError("GPGOpenAchievements");
    	} catch (Exception e) {
	        e.printStackTrace();
	    }
    }
    
    public static void GPGOpenLeaderBoards() {
    	try {
		    if (AMGGPGWrapper.GPGIsSigned())
		    	mMainActivity.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(mGPG.getApiClient()),REQUEST_LEADERBOARD);
		    else
		    	AMGGPGWrapper.PrintGPGError("GPPOpenLeaderboards");
    	}catch(Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * Reads the cloud snapshot off the UI thread and decides whether to offer its account to the
     * user. Nothing is written back to the snapshot here.
     */
    void loadFromSnapshot() {
    	if (!mSupportSaveGame || !mGPGExists) {
    		AMGUtil.PrintLog(String.format("loadFromSnapsho: not enabled (%b) or GPG not exists (%b)", mSupportSaveGame, mGPGExists));
    		return;
    	}
    	
        new AsyncTask<Void, Void,  AsyncTaskResult<Integer>>() {
        	
        	// Runs on the AsyncTask worker thread, so the blocking await calls are allowed. It
        	// returns the status code of the open.
        	int doInBackground() {
                boolean createIfMissing = true;

                // With createIfMissing set, a first-time open creates the snapshot. Empty contents
                // parse to a SaveGame whose isValid is false, so nothing further happens.
                Snapshots.OpenSnapshotResult open = Games.Snapshots.open(getApiClient(), currentSaveName, createIfMissing).await();

                String device_id = "";
                int status = open.getStatus().getStatusCode();

                if (status == GamesStatusCodes.STATUS_OK) {
                    Snapshot snapshot = open.getSnapshot();
                    SaveGame savegame;
                    try {
                        SnapshotContents contents = snapshot.getSnapshotContents();
                        // A read failure falls back to an empty SaveGame, which isValid rejects.
                        savegame = new SaveGame(contents.readFully());
                    } catch (IOException e) {
                        savegame = new SaveGame();
                        e.printStackTrace();
                    }
                    // Only read here, so it is closed without a commit.
                    Games.Snapshots.discardAndClose(getApiClient(), snapshot);
                    
                    device_id = AMGNativeWrapper.getCurrentMacAddress();
                    boolean is_valid = savegame.isValid();
                    boolean is_same_devide = savegame.isSameDevice(device_id);
                    // mSaveData holds the encrypted account string written by setAccount.
                    // Decrypted, it has the form account,password,millis,passcode.
                    String sData = AMGUtil.DeCryptString(savegame.mSaveData);

                    int prefUseTime = AMGUtil.LoadDataInt(PREF_NAME, PREF_TIME_KEY);
                    
                    AMGUtil.PrintLog(String.format("loadFromSnapshot - isvalid %b, samedevice %b", is_valid, is_same_devide ));
                    AMGUtil.PrintLog(String.format("loadFromSnapshot - saved game time %d, my time %d", savegame.mSavedTime, prefUseTime  ));
                    AMGUtil.PrintLog(String.format("loadFromSnapshot - saved game = '%s'", savegame.mSaveData));
                    AMGUtil.PrintLog(String.format("loadFromSnapshot - saved deviceid = '%s'", savegame.mDeviceId));
                    AMGUtil.PrintLog(String.format("loadFromSnapshot - local deviceid = '%s'", AMGNativeWrapper.getCurrentMacAddress()));

                    if (is_valid ) { // 유효한 데이터면.                     	
                    	// A well-formed string splits into exactly four fields. For example,
                    	// "bob,pw,1234,<passcode>" gives arr[0]="bob" and arr[1]="pw".
                    	String[] arr = sData.split(",");
                    	boolean is_diff = false;
                    	
                    	if(arr != null && arr.length == 4){
                    		if(arr[3].equals(PREF_PASSCODE)) {
                    			String strAcct = AMGUtil.LoadData(PREF_NAME, PREF_ACCOUNT_KEY,true);
                                if (strAcct == null) {
                                	AMGUtil.PrintLog("loadFromSnapshot: no local account data" );
                                	is_diff = true;
                                } else {
                                	String[] arr1 = strAcct.split(",");
                                	
                                	if (arr1!=null && arr1.length == 4 && arr1[3].equals(PREF_PASSCODE)) {
	                                	// Only account and password are compared, and the
	                                	// timestamp in field 2 is ignored. Re-saving the same
	                                	// credentials therefore does not count as a difference.
	                                	if (arr[0].equals(arr1[0]) && arr[1].equals(arr1[1])) {
	                                		is_diff = false;
	                                	} else {
	                                		AMGUtil.PrintLog("loadFromSnapshot: local data and cloud data differ." );
	                                		is_diff = true;
	                                	}
                                	} else {
	                            		AMGUtil.PrintLog("loadFromSnapshot: local data parsing error." );
	                            		is_diff = true;
                                	}
                                }
                    		} else {
                    			AMGUtil.PrintLog("Fail to parse saved data (invalid passcode)");                    			
                    		}
                    	} else {
                    		AMGUtil.PrintLog("Fail to parse saved data (split error)");                    			
                    	}
                        
                        
                    	// On a difference, the user is asked whether to adopt the cloud account
                    	// unless sync was explicitly refused. Without a difference, sync is marked
                    	// YES silently.
                    	if (is_diff) {
                    		int sync = getSyncAccount();
                    		if(sync!=USE_SNAPSHOT_NO)
                    			AMGGPGWrapper.confirmLoadSnapshot(arr[0], arr[1]);
                    	} else {
                            setSyncAccount(true);
                    	}
                    } else {
                    	AMGUtil.PrintLog(String.format("Saved snapshot is invalid (%b) or mine (%b)", is_valid, is_same_devide));
                    }
                } else {
                	AMGUtil.PrintLog("loadFromSnapshot: Error while loading: " + status);
                }

                return status;
            }

			@Override
			protected AsyncTaskResult<Integer> doInBackground(Void... params) {
				try {
					return new AsyncTaskResult<Integer>(doInBackground());
				} catch (Exception e) {
					 return new AsyncTaskResult<Integer>(0);
				}
			}
        	
            @Override
            protected void onPostExecute( AsyncTaskResult<Integer> status) {            	
            }
        }.execute();
    }
    
    /**
     * Shows a yes/no dialog on the UI thread. Yes stores the cloud account locally with a fresh
     * timestamp, marks sync YES and sends "account&password" to the game as NotifyAccount. No
     * marks sync NO, so later loadGame and setAccount calls skip the snapshot.
     */
    public static void confirmLoadSnapshot(final String account, final String passwd) {
    	mMainActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
            	AMGUtil.openConfirmDialog(R.string.gpg_loadsnapshot_caption, R.string.gpg_loadsnapshot_text, R.string.yes, R.string.no, new DialogCallback() {
            		
            		@Override
					public void onClickOK() {
            			saveAccount(account, passwd );
            			setSyncAccount(true);
            			
            			String sAcc = loadAccount();
            			AMG.UnitySendMessage("NotifyAccount", sAcc);
					}

					@Override
					public void onClickNO() {
		            	setSyncAccount(false);
		            	AMGUtil.openNotifyDialog(R.string.gpg_loadsnapshot_caption, R.string.gpg_loadsnapshot_text_no, R.string.yes, null);
					}            		
            	});

            }
        });
    }
    
    /**
     * Expects a snapshot that is still open. commitAndClose finishes it, so the same object cannot
     * be written again, and the returned string is only used for logging.
     */
    public String writeSnapshot(Snapshot snapshot, SaveGame savedata) {
        // Set the data payload for the snapshot.
        snapshot.getSnapshotContents().writeBytes(savedata.toBytes());

        // Save the snapshot.
        SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
                .setDescription("Savedata").build();
        Games.Snapshots.commitAndClose(getApiClient(), snapshot, metadataChange);

        return snapshot.toString();
    }
    
    /**
     * Opening and resolving a conflict block and run in the background; the write and commit
     * happen in onPostExecute.
     */
    void saveSnapshot(final SaveGame savedata) {
    	// Same gates as loading; when either one is off, the save data is dropped without a
    	// message.
    	if (!mSupportSaveGame || !mGPGExists) return;
    	
        new AsyncTask<Void, Void, Snapshot>() {
            // Open the saved game using its name.
            @Override
            protected Snapshot doInBackground(Void... params) {
                boolean createIfMissing = true;  // create the file if it's missing.
                Snapshots.OpenSnapshotResult result = Games.Snapshots.open(getApiClient(), currentSaveName, createIfMissing).await();
                return processSnapshotOpenResult(result, 0);
            }

            @Override
            protected void onPostExecute(Snapshot snapshot) {
                // If there was an error, can't proceed.
                if (snapshot == null)
                    return;

                // Write the new game state and commit.
                Log.i(TAG, writeSnapshot(snapshot, savedata));
            }
        }.execute();
    }

    /**
     * Returns an open snapshot ready to write, or null. retryCount is incremented on entry, so the
     * first call passes 0. With repeated conflicts, resolveConflict runs at counts 1 to 5; the
     * first four results are processed again, and after the fifth, null is returned.
     */
    Snapshot processSnapshotOpenResult(Snapshots.OpenSnapshotResult result, int retryCount) {
        retryCount++;

        int status = result.getStatus().getStatusCode();

        Log.i(TAG, "Save Result status: " + status);

        if (status == GamesStatusCodes.STATUS_OK) {
            return result.getSnapshot();
        } else if (status == GamesStatusCodes.STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE) {
            // Unavailable contents still yield a snapshot, so the save can overwrite it instead of
            // failing.
            return result.getSnapshot();
        } else if (status == GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT) {
            // Resolve conflict, recursively process result until retry
            // limit or until STATUS_OK is reached.
            Snapshot snapshot = result.getSnapshot();
            Snapshot conflictSnapshot = result.getConflictingSnapshot();

            // Resolve between conflicting snapshots (using the newer snapshot here).
            Snapshot resolvedSnapshot = (snapshot.getMetadata().getLastModifiedTimestamp() <
                    conflictSnapshot.getMetadata().getLastModifiedTimestamp())
                    ? conflictSnapshot : snapshot;

            Snapshots.OpenSnapshotResult resolveResult = Games.Snapshots.resolveConflict(
                    getApiClient(), result.getConflictId(), resolvedSnapshot)
                    .await();

            if (retryCount < 5) {
                return processSnapshotOpenResult(resolveResult, retryCount);
            } else {
                // Failed, log error.
                String message = "Could not resolve snapshot conflicts";
                Log.e(TAG, message);
            }
        }
        return null;
    }

    public static void PrintGPGError(String func_name) {
    	AMGUtil.PrintLogError(func_name+": not signed or no GPG object");
    }
    
    /**
     * Called after every successful sign-in. It starts the snapshot read unless the user refused
     * sync.
     */
    public static void loadGame() {
    	try {
		    if (!AMGGPGWrapper.GPGIsSigned()) {
		    	AMGUtil.PrintLogError("loadGame: not connected");
		    	return;
		    }

	    	int use_snapshot = getSyncAccount();
            if ( use_snapshot != USE_SNAPSHOT_NO )
            	mGPG.loadFromSnapshot();
	    		    
    	}catch(Exception e) {
			e.printStackTrace();
		}    	
    }
    
    /**
     * Sync state is kept only in preferences under PREF_NAME, so it lasts across launches and is
     * read by loadGame, setAccount and the snapshot read.
     */
    public static void setSyncAccount(boolean s) {
    	AMGUtil.SaveDataInt(PREF_NAME, PREF_USE_SNAPSHOT,s?USE_SNAPSHOT_YES:USE_SNAPSHOT_NO);
    }
    
    public static int getSyncAccount() {
    	return AMGUtil.LoadDataInt(PREF_NAME, PREF_USE_SNAPSHOT);
    }
    
    /**
     * UNKNOWN and NO both become YES, YES becomes NO, and any other stored value is left
     * unchanged.
     */
    public static void toggleSyncAccount() {
    	int sync = getSyncAccount();
		if ( sync == USE_SNAPSHOT_NO || sync == USE_SNAPSHOT_UNKNOWN ) 
			setSyncAccount(true);
		else if ( sync == USE_SNAPSHOT_YES ) 
			setSyncAccount(false);
    }

    /**
     * Builds "account,password,millis,passcode", encrypts it and stores it locally. The encrypted
     * string is returned for setAccount to put in the snapshot; on any error "" is returned.
     */
    protected static String saveAccount(String sAcct, String sPasswd) {
    	try {
    		String single_acct = String.format("%s,%s,%d,%s", sAcct, sPasswd,System.currentTimeMillis(), PREF_PASSCODE);
    		String encrpted_acct = AMGUtil.EnCryptString(single_acct);
    		AMGUtil.SaveData(PREF_NAME, PREF_ACCOUNT_KEY, encrpted_acct, false);
    		
    		AMGUtil.PrintLog("saveAccount: "+sAcct);
        	return encrpted_acct;
    	} catch(Exception e) {
    		e.printStackTrace();
    		return "";
    	}
    }
    
    /**
     * The local save always happens. The cloud path runs unless sync is NO, and it sets sync YES
     * and records the save time before checking sign-in. If not signed in, only the snapshot write
     * is skipped.
     */
    public static void setAccount(String acct, String passwd) {
    	try {
    		String acct_data = saveAccount(acct, passwd );
    		
    		int use_gpgs = getSyncAccount();
    		if (use_gpgs != USE_SNAPSHOT_NO) {
	    		SaveGame sg = new SaveGame(AMGNativeWrapper.getCurrentMacAddress(), acct_data);
	    		// The time stored is mSavedTime from SaveGame, in whole seconds.
	    		AMGUtil.SaveDataInt(PREF_NAME, PREF_TIME_KEY, sg.mSavedTime);
	    		setSyncAccount(true);
                if (!AMGGPGWrapper.GPGIsSigned()) {
	            	AMGUtil.PrintLogError("saveGame: not connected");
	            	return;
	            }
				mGPG.saveSnapshot(sg);
    		}
    		    		
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    }
    
    /**
     * Returns "account&password", for example "bob&pw". A missing or malformed stored value yields
     * "", and an exception from split is caught the same way.
     */
    public static String loadAccount() {
    	try {
	    	String strAcct = AMGUtil.LoadData(PREF_NAME, PREF_ACCOUNT_KEY,true);
	    	String[] arr = strAcct.split(",");
	    	if(arr != null && arr.length == 4 && arr[3].equals(PREF_PASSCODE))
	    		return String.format("%s&%s", arr[0],arr[1]);
    	}catch(Exception e) {
			e.printStackTrace();
		}
    	return "";
    }
}
