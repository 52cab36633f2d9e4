package com.valvalio.ayplus.vcs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.valvalio.ayplus.AYPLUS;
import com.valvalio.ayplus.AyLog;

/**
 * VCS facade whose state lives in static fields, so every instance and the package's tasks share
 * one activity, share mode, user id and init flag.
 */
public final class AYPLUSVcs {

	static Activity activity = null;
	private static final String logTag = AYPLUSVcs.class.getName();
	private static AYPLUSVcs instance = null;
	private static boolean destroyed = false;
	static int vcsMode = AYPLUSVcsConstant.NO_SHARE_VCOINS;
	static boolean shareMode = false;
	static boolean initialized = false;
	private static String uid = null;
	/**
	 * Set by getFcoin just before a remote lookup for a switched user; DbOperations.selectRemote
	 * reads it to run the query on a joined worker thread.
	 */
	static boolean vcsRequest = false;
	private static VcsListener listener = null;

	// AYPLUSVcs constructor
	private AYPLUSVcs(String devAppId) {
		destroyed = false;
		FcoinManager.setDevId(devAppId);
	}
	
	
	// create alert dialog to show not enough vcoin left
		static void showNotEnoughVcoinDialog() {
			// Uses the activity stored by AyplusVcs_getFcoinInfo, and like any dialog must be
			// shown on the UI thread.
			AlertDialog.Builder builder= new AlertDialog.Builder(activity);
			builder.setTitle("Sorry !!!! you need to EARN more Virtual Currency").setPositiveButton("Ok", new DismissClickListener());

			AlertDialog dialog = builder.create();
			dialog.show();
		}
	
	static native String getIdN(Object obj);

	static native String getGroupIdN(Object obj);
	
	// VCS singleton synchronized to support multi-thread concurrence
	private synchronized static AYPLUSVcs getInstance(Context context, String devAppId) {
		if (instance == null) {
			instance = new AYPLUSVcs(devAppId);
		}
		return instance;
	}
	
	static native String getServerAddress0();
	
	/**
	 * Sets up the VCS for the current user and starts loading the Fcoin info.
	 * @param activity
	 * @param uid_dev
	 * @param devAppId
	 * @param vcsMode
	 * @return int	always 0
	 */
	public final int AyplusVcs_getFcoinInfo(Activity activity, String uid_dev,String devAppId, int vcsMode,  int shareMode) {
		// Clears the mark left by activityDestroyed so update_fcoinView works again after the
		// activity is recreated.
		destroyed = false;
		// keep the activity for later use
		this.activity = activity;
		// set current user id
		uid = (AYPLUS.getInstance().getCurrentUser()).getUid();
		
		AyLog.debug(logTag, "app_id:" + devAppId);
		FcoinManager.init(activity, uid_dev, devAppId);
		// load current user
		FcoinManager.loadCurrentUser();
		
		// Only 1 turns share mode on; any other value means no sharing.
		this.shareMode = (shareMode == 1) ? true : false;
		
		
		AyLog.debug(logTag,"getFcoinInfo: isShare:"+this.shareMode);
		// Loading finishes asynchronously. getFcoin returns AYPLUS_VCS_INIT_INCOMPLETE until
		// FcoinInitTask sets initialized. The task keeps the listener set at this moment.
		new FcoinInitTask(this, listener).execute(vcsMode,shareMode);
		return 0;
	}
	
	
	public final void AyplusVcs_upDate_Fcoin_Db(int mode, int used_Fcoin, boolean userQuit)
    {
            FcoinManager.writeFcoinRecord(mode,used_Fcoin,userQuit,shareMode);
    }
     /**
	 * called in Activity onDestroy(), makes the destroy mark valid and
	 * resets the Fcoin state
	 * @param activityCtx
	 */
	public final void activityDestroyed(Activity activityCtx) {
		// A pending FcoinInitTask still runs, but its view update is skipped while this mark is
		// set.
		destroyed = true;
		FcoinManager.resetState();
	}
	
	
	/**
	 * called for Fcoin usage update; in share mode the usage is always
	 * recorded, otherwise only when the Fcoin check succeeds
	 * @param vcsMode
	 * @param used_Fcoin
	 */
	public final void  fcoin_usage_updateDB(int vcsMode, int used_Fcoin) {
		AyLog.debug(logTag, "fcoin_usage_updateDB!!");
		// Share mode records usage unconditionally; otherwise a false from addFcoin drops the
		// update.
		if(shareMode){
			new FcoinUsageTask(this).execute(vcsMode,used_Fcoin);
		}else{
			if(FcoinManager.addFcoin(used_Fcoin)){
						new FcoinUsageTask(this).execute(vcsMode,used_Fcoin);		
			}
		}
	}
	
	
	
	
	
	/**
	 * This method is called for get current fcoin value
	 * @param current_value value passed on to the balance lookup
	 * @param get_new whether to check for a change of the current user
	 * @return Fcoin int Fcoin balance query result
	 */
	public final int getFcoin(int current_value, boolean get_new) {
		int currFcoin;
		// Reset on every call so only a lookup made in this call for a changed user is flagged.
		vcsRequest = false;

		if (initialized) {
			boolean uid_changed = false;
			// check user change
			if (get_new) {
				String newUid = (AYPLUS.getInstance().getCurrentUser())
						.getUid();

				// uid was set by AyplusVcs_getFcoinInfo before initialized could become true.
				if (!uid.equals(newUid)) {
					uid_changed = true;
					// set new user id
					uid = newUid;
					// load new current user
					FcoinManager.loadCurrentUser();
				}
			}

			if (shareMode) {
				// Only a user switch goes to the server; otherwise the cached preference is read,
				// with current_value as the default when nothing is stored.
				if (get_new && uid_changed) {
					vcsRequest = true;
					currFcoin = FcoinManager.readRemoteShareFcoin();
				}else{
					currFcoin = FcoinManager.readDevPref(activity.getApplicationContext(), "AyShare", current_value);
				}
			} else {
				if (get_new && uid_changed) {
					vcsRequest = true;
					currFcoin = FcoinManager.queryRemoteFcoin(current_value);
				}else {
					// get startFcoin in shared preference
					currFcoin = FcoinManager.readPref(activity.getApplicationContext(), "FCOIN", current_value);
				}
			}
			
		} else {
			// Callers get -255 until FcoinInitTask has completed.
			currFcoin = AYPLUSVcsConstant.AYPLUS_VCS_INIT_INCOMPLETE;
		}

		return currFcoin;
	}
	
     /**
	 * 
	 * @return boolean whether the VCS instance has been created
	 */
	public final boolean isVcsInitialized(){
		
		// True once an instance exists, even before loading finishes; getFcoin's -255 result shows
		// whether loading is done.
		if (instance != null) {
			return true;
		}else{
		    return false;
		}
	}
	
	
	public final void setVcsListener(VcsListener vcslistener){
		listener = vcslistener;
	}
	
	
	
	
		
		/**
		 * This method is called to store the coin view layout ids in FcoinViewUpdater
		 * @param layId the lay id
		 * @param textId the text id
		 */
		public final void set_fcoinview_LayoutValues(int layId, int textId) {
			// With no stored value, share mode falls back to -1 and normal mode to 0.
			int Status = -1;

			//read the stored fcoin value
			if(shareMode){
				Status = FcoinManager.readDevPref(this.activity.getApplicationContext(), "AyShare", -1);
			}else{
				Status = FcoinManager.readPref(this.activity.getApplicationContext(), "FCOIN", 0);
			}
			
			//store the fcoin view ids
			FcoinViewUpdater.setViewIds(layId, textId);
			// notify fcoin view update
			FcoinManager.notifyFcoinChanged(this.activity,  Status);

		}

		/**
		 * update Fcoin view with the current Fcoin value unless the VCS
		 * has been destroyed
		 * 
		 * @param activity
		 * @param dunno_why_here
		 * @param current_Fcoin
		 */
		public final void update_fcoinView(Activity activity,  String dunno_why_here, int current_Fcoin) {
			// The value shown is always re-read through getFcoin(0, false), so current_Fcoin is
			// not used, and -255 is shown before init completes.
			if (!destroyed) {
				FcoinManager.notifyFcoinChanged(activity,
						getFcoin(0, false));
			}
		}
	}
