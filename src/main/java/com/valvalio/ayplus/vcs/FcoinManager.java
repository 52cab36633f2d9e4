/*
 * Tracks a coin balance for the current user in SharedPreferences, a local database and a remote
 * database, all through one shared DbOperations helper. init stores the Activity and the device
 * and app ids, and loadCurrentUser fills in the user and group ids. getFcoin then builds a fresh
 * helper and loads the balance in one of two modes. Share mode uses a group record in
 * ayplus_share_db, cached per device. Non-share mode uses ayplusdb with local fallbacks. addFcoin,
 * updateFcoin and queryRemoteFcoin reuse that helper and the static state, so init and getFcoin
 * must run before them.
 */
package com.valvalio.ayplus.vcs;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.valvalio.ayplus.AYPLUS;
import com.valvalio.ayplus.AyLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

class FcoinManager {

	/**
	 * Local rows are owned by userId plus uid, while remote rows are looked up by groupId;
	 * loadCurrentUser sets all three.
	 */
	static String userId = null;
	static String uid = "";
	static String groupId = null;

	
	/**
	 * appId and devId come from init, and resetState clears both; devId also names the
	 * SharedPreferences file that holds the device-level share balance.
	 */
	static String appId = null;
	static String devId = null;
	
	private static int defaultFcoin = 10;
	/**
	 * Set by init; its application context backs every preference write and the network check, so
	 * the balance methods need init to have run first.
	 */
	private static Activity activity;
	
	private static final String tag = FcoinManager.class.getName();
	/**
	 * dbHelper is replaced on each getFcoin; remote calls report success through
	 * dbHelper.lastResult. skipRemote, set by resetState and cleared by each load, makes
	 * updateFcoin record nothing.
	 */
	private static DbOperations dbHelper; private static boolean skipRemote = false;
	
	// fcoin change notify callback
	static void notifyFcoinChanged(Activity activity, int fc){
		String currentUserId = userId;
		FcoinViewUpdater.updateFcoinView( activity, fc);
	}
		
	// get fcoin count from sharedpref
	static int readPref(Context context, String name, int val){
		// Returns 0, not val, when context or name is null; val is only the default for a key not
		// yet stored in the AYPLUSVCS file.
		int readVal = 0;
		if (context != null && name != null) {			
			SharedPreferences sharedPrefs = context.getSharedPreferences("AYPLUSVCS",	Context.MODE_PRIVATE);
			if (sharedPrefs != null){
				readVal = sharedPrefs.getInt(name, val);
			}
		}
		return readVal;	
	}
	
	// get fcoin count from the sharedpref of the device
	static int readDevPref(Context context,String name, int val){
		int readVal = 0;
		if (context != null && name != null) {			
			// Same as readPref, but reads the file named after devId, where the share-mode balance
			// is kept under the key AyShare.
			SharedPreferences sharedPrefs = context.getSharedPreferences(devId, Context.MODE_PRIVATE);
			if (sharedPrefs != null){
				readVal = sharedPrefs.getInt(name, val);
			}
		}
		return readVal;	
	}
	
	// load the ids of the current user
	static void loadCurrentUser(){
		// A guest keeps its uid in userId and gets an empty uid; a signed-in user gets uid from
		// the account and userId from AYPLUSVcs.getIdN, so local rows for the two cases are keyed
		// differently.
		if ( AYPLUS.getInstance().getCurrentUser().isGuest() ){
			userId =	AYPLUS.getInstance().getCurrentUser().getUid();
			uid = ""; // empty
		} else {
			uid =	AYPLUS.getInstance().getCurrentUser().getUid();
			userId = AYPLUSVcs.getIdN(AYPLUS.getInstance().getCurrentUser());
		}
		groupId = AYPLUSVcs.getGroupIdN(AYPLUS.getInstance().getCurrentUser());
	}
	
	static void resetState(){
		// Stays in force until the next getFcoin, because both load paths set skipRemote back to
		// false.
		skipRemote = true; // skip writing fcoin records
		devId  = null;
		appId  = null;
	}
			
	private static boolean writePref(Context context,	String name, int val) {
		if (context == null || name == null)
			return false;
		SharedPreferences appsharedprefs = context.getSharedPreferences(
				"AYPLUSVCS", Context.MODE_PRIVATE);
		if (appsharedprefs == null)
			return false;
		SharedPreferences.Editor prefsEditor = appsharedprefs.edit();
		prefsEditor.putInt(name, val);
		// commit writes synchronously, and its success is what the caller gets back.
		return prefsEditor.commit();
	}
	
	private static boolean writeDevPref(Context context,	String name, int val) {
		if (context == null || name == null)
			return false;
		SharedPreferences appsharedprefs = context.getSharedPreferences(
				devId, Context.MODE_PRIVATE);
		if (appsharedprefs == null)
			return false;
		SharedPreferences.Editor prefsEditor = appsharedprefs.edit();
		prefsEditor.putInt(name, val);
		return prefsEditor.commit();
	}
		
	
	private static boolean shareMode = false;
	/**
	 * costBase 1 selects share mode and any other value, such as 0 or 2, selects non-share mode;
	 * the mode stays in shareMode and decides whether later saveFcoin calls persist anything.
	 */
	static int getFcoin(int initialFcoin, int costBase){
		int result;
		// A new helper each call, so every method that touches dbHelper depends on getFcoin having
		// run.
		dbHelper = new DbOperations();
		
		if ( 1 == costBase ){ 
			shareMode = true;
			result = getShareFcoin(initialFcoin);
		} else {			
			shareMode = false;
			result = getNonShareFcoin(initialFcoin);
		}				

		return result;
	}
	
	
	static boolean addFcoin(int val){
		int currentFcoin = 0;
		// Worked case: stored 12 and val -5 give 7; with AYPLUSVcs.vcsMode at 10 the dialog shows,
		// false is returned and neither the view nor storage changes.
		currentFcoin = readPref(activity.getApplicationContext(), "FCOIN",0);
		currentFcoin = currentFcoin + val;
		
		if ( currentFcoin < AYPLUSVcs.vcsMode ) {
			AYPLUSVcs.showNotEnoughVcoinDialog();
			return false;
		}		
		// The view is updated before saving, and saveFcoin stores nothing in share mode, so there
		// the change is only shown.
		notifyFcoinChanged(activity, currentFcoin);
		saveFcoin(currentFcoin);
		return true;
		
	}
	private static void saveFcoin(int currentFcoin){
		// Only non-share mode persists: the FCOIN preference and the local record keyed by userId,
		// uid, devId and appId get the same balance.
		if ( !shareMode ){
			writePref(activity.getApplicationContext(), "FCOIN", currentFcoin);
			FcoinRecord fcoinRecord = new FcoinRecord();
			
			fcoinRecord.setUuid(userId);
			fcoinRecord.setSnsId(uid);
			fcoinRecord.setDevId(devId);
			fcoinRecord.setAppId(appId);
			fcoinRecord.setBalance(currentFcoin);
			dbHelper.updateLocal(activity, "ayplusdb", FcoinRecord.class, fcoinRecord);
		} 
	}
	
	static int queryRemoteFcoin(int initialFcoin){
		// -1 is returned when offline with no local row, or when the remote query throws before a
		// value is set.
		int currentFcoin = -1;
		FcoinRecord fcoinRecord = new FcoinRecord();

		if ( isNetworkAvailable() ){
	
			try{
				fcoinRecord.setGroupId(groupId);
				fcoinRecord.setDevId(devId);
				fcoinRecord.setAppId(appId);
				// The balance is read back from the record passed to the query and then copied to
				// the local row and the FCOIN preference.
				dbHelper.selectRemote("ayplusdb", FcoinRecord.class, fcoinRecord);
				if ( dbHelper.lastResult ){
					currentFcoin = fcoinRecord.getBalance();
					fcoinRecord.setUuid(userId);
					fcoinRecord.setSnsId(uid);
					fcoinRecord.setDevId(devId);
					fcoinRecord.setAppId(appId);
					fcoinRecord.setBalance(currentFcoin);
					dbHelper.updateLocal(activity, "ayplusdb", FcoinRecord.class, fcoinRecord);
					writePref(activity.getApplicationContext(), "FCOIN", currentFcoin);
				} else {
					// On a remote miss the preference is used, with initialFcoin for a key never
					// written.
					currentFcoin = readPref(activity.getApplicationContext(), "FCOIN", initialFcoin);
				}
			} catch ( Exception e){
				AyLog.error(tag, "Err: while Query remoteDB:" + e);
			}
		} else {
			//using localDB...
			fcoinRecord.setUuid(userId);
			fcoinRecord.setSnsId(uid);
			fcoinRecord.setDevId(devId);
			fcoinRecord.setAppId(appId);
			dbHelper.selectLocal(activity, "ayplusdb", FcoinRecord.class, fcoinRecord);
			// Every selectLocal leaves an open cursor on dbHelper that must be closed before the
			// next query.
			int count = dbHelper.cursor.getCount();
			dbHelper.cursor.close();
			// A local hit also refreshes FCOIN; a miss leaves the result at -1.
			if ( count > 0 ){
				currentFcoin = fcoinRecord.getBalance();
				writePref(activity.getApplicationContext(), "FCOIN", currentFcoin);
			} 		
		}
		return currentFcoin;
	}
	
	private static int getShareFcoin(int initialFcoin){
		
		int currentFcoin = -1;
		 
		AyLog.debug(tag,"getShareFcoin!!!!!");
		boolean netok = isNetworkAvailable();
		// Clears any earlier resetState so updateFcoin writes again after this load.
		skipRemote = false;
		 
		if (netok) {
			try {
				FcoinRecord fcoinRecord = new FcoinRecord();
				fcoinRecord.setGroupId(groupId);
				fcoinRecord.setDevId(devId);
				// Share balances are stored under the fixed app id AyShare and found by group and
				// device, not by this app's appId.
				fcoinRecord.setAppId("AyShare");
				dbHelper.selectRemote("ayplus_share_db", FcoinRecord.class, fcoinRecord);
				if (dbHelper.lastResult) {
					currentFcoin = fcoinRecord.getBalance();
					// sync to local...
					writeDevPref(activity.getApplicationContext(), "AyShare",
							currentFcoin);

				} else {
					// failed to initialize----
					// create here...
					currentFcoin = initialFcoin;
					// No share record yet, so a NEWUSER history entry for the group with
					// initialFcoin is inserted and retried once if lastResult is false. The record
					// is then read back so the device preference holds the stored balance, while
					// the method still returns initialFcoin.
					FcoinInfo info = new FcoinInfo();
					info.setUuid(groupId);
					info.setDevId(devId);
					info.setAppId("AyShare");
					info.setModuleId(AYPLUSVcsConstant.AYPLUS_VCS_MODULE_NEWUSER);
					info.setNofcoins(currentFcoin);
					info.setTimestamp(currentTimestamp());
					try {
						AyLog.debug(tag, "insert to share fcoin history!!!DB");
						dbHelper.insertRemote("ayplus_share_db", FcoinInfo.class, info);
						if (!dbHelper.lastResult) {
							AyLog.debug(tag,
									"try again to insert to share fcoin history!!!DB");
							dbHelper.insertRemote("ayplus_share_db", FcoinInfo.class, info);
						}
					} catch (Exception e) {
						AyLog.error(tag, "fc-remotedb fcoinhistory insert err:" + e);
					}
					dbHelper.selectRemote("ayplus_share_db", FcoinRecord.class,
							fcoinRecord);
					// store the fcoin for the dev
					writeDevPref(activity.getApplicationContext(), "AyShare",
							fcoinRecord.getBalance());
				}
			} catch (Exception e) {
				AyLog.error(tag, "FCRemoteDB insert err:" + e);
			}
		} else { //no network connection
			writeDevPref(
					activity.getApplicationContext(),
					"AyShare", currentFcoin);
		}
		
		return currentFcoin;
	}
	
	/**
	 * Local time with a numeric zone offset at the end, as the Z pattern letter formats it; every
	 * history entry is stamped with it.
	 */
	private static String currentTimestamp(){
		SimpleDateFormat sdf1 = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
		Calendar calendar1 = Calendar.getInstance();
		String t1 = sdf1.format(calendar1.getTime());
		return t1;
	}
	
	private static boolean isNetworkAvailable() {
	    // One CONNECTED network is enough; otherwise a warning is logged and false returned.
	    ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
	    if (connectivity != null) {
	    	NetworkInfo netInfo[] = connectivity.getAllNetworkInfo();
	    	if ( netInfo != null){
	    		for ( int i=0; i < netInfo.length; i++){
	    			if ( netInfo[i].getState() == NetworkInfo.State.CONNECTED){
	    				return true;
	    			}
	    		}
	    	}
	    }
	    AyLog.warn(tag, "NO NETWORK CONNECTION");
	    return false;
	}
	
	static void updateFcoin(int moduleId, int nofcoin, boolean share){
		
		// An exception on the remote path retries the same entry with remoteOk false, which sends
		// non-share entries to the local queue; skipRemote blocks all three calls.
		if ( isNetworkAvailable() ){
			try {
				if ( skipRemote == false ){
					writeFcoinRecord(moduleId, nofcoin, true, share);
				}
			} catch ( Exception e){
				AyLog.error(tag,"fcoin_update_db ERROR::" + e);
				if ( skipRemote == false ){
					writeFcoinRecord(moduleId, nofcoin, false, share);
				}
			}
		} else {
			if ( skipRemote == false ){
				writeFcoinRecord(moduleId, nofcoin, false, share);
			}
		}
	}
	
	static void writeFcoinRecord(int moduleId, int nofcoin, boolean remoteOk, boolean share){
		
		// Share entries are only written when remoteOk is true; with remoteOk false nothing is
		// recorded.
		if ( share ){
			if ( remoteOk ){
				// Worked case: a remote balance of 20 and nofcoin -3 give 17, stored as the device
				// AyShare value before the history insert; a total under vcsMode shows the dialog
				// and writes nothing.
				int currentFcoin = readRemoteShareFcoin() + nofcoin;
				if ( currentFcoin < AYPLUSVcs.vcsMode) {
					AYPLUSVcs.showNotEnoughVcoinDialog();	
				} else {
					writeDevPref(activity.getApplicationContext(), "AyShare",
							currentFcoin);
					FcoinInfo info = new FcoinInfo();
					try {
					info.setUuid(groupId);
					info.setDevId(devId);
					info.setAppId("AyShare");
					info.setModuleId(moduleId);
					info.setNofcoins(nofcoin);
					info.setTimestamp(currentTimestamp());
					
					dbHelper.insertRemote("ayplus_share_db", FcoinInfo.class, info);
					// One retry when the first insert reports failure; a second failure is not
					// queued locally.
					if ( !dbHelper.lastResult ){
						dbHelper.insertRemote("ayplus_share_db", FcoinInfo.class, info);
					}
					} catch (Exception e){
						AyLog.error(tag,"Err: while write to remoteDB:" + e);
					}
				}
			}
		} else {
			FcoinInfo info = new FcoinInfo();
			if ( remoteOk ){
				try {
				// Remote history is owned by groupId.
				info.setUuid(groupId);
				info.setDevId(devId);
				info.setAppId(appId);
				info.setModuleId(moduleId);
				info.setNofcoins(nofcoin);
				info.setTimestamp(currentTimestamp());
					
				dbHelper.insertRemote("ayplusdb", FcoinInfo.class, info);
				// On a failed insert the entry is rebuilt with the local owner, userId and uid,
				// and a fresh timestamp, then queued locally for syncLocalRecords.
				if ( !dbHelper.lastResult )
				// store the record locally if the remote insert failed
				{					
					info.setTimestamp(currentTimestamp());
					info.setUuid(userId);
					info.setSnsId(uid);
					info.setDevId(devId);
					info.setAppId(appId);
					info.setModuleId(moduleId);
					info.setNofcoins(nofcoin);
				
					dbHelper.insertLocal(activity, "ayplusdb", FcoinInfo.class, info);				
				}
				} catch (Exception e){
					AyLog.error(tag,"Err: while write to remoteDB:" + e);
				}
			} else {
				// Offline path: the entry goes straight to the local queue.
				info.setTimestamp(currentTimestamp());
				info.setUuid(userId);
				info.setSnsId(uid);
				info.setDevId(devId);
				info.setAppId(appId);
				info.setModuleId(moduleId);
				info.setNofcoins(nofcoin);
				dbHelper.insertLocal(activity, "ayplusdb", FcoinInfo.class, info);		
			}
		}
	}
	
	// upload the fcoin history kept in the local db, then sync the balance
	private static void syncLocalRecords(){
		//test if it is empty;
		int count = 0;
		int fieldCount = 0;
		FcoinInfo fcoinInfo = new FcoinInfo();
		dbHelper.selectLocal(activity, "ayplusdb", FcoinInfo.class, fcoinInfo);
		count = dbHelper.cursor.getCount();
		if ( count > 0 ){
			fieldCount = dbHelper.cursor.getColumnCount();
			AyLog.debug(tag,"COLUMN COUNTS: " + fieldCount);
			// Inside this block devId and appId are cursor column indices that hide the static
			// ids; the static ones are used again after the block.
			int uid = dbHelper.cursor.getColumnIndex("uuid");
			int snsid = dbHelper.cursor.getColumnIndex("snsid");
			int devId = dbHelper.cursor.getColumnIndex("dev_id");
			int appId = dbHelper.cursor.getColumnIndex("app_id");
			int moduleId = dbHelper.cursor.getColumnIndex("moduleid");
			int fcoins = dbHelper.cursor.getColumnIndex("nofcoins");
			int ts = dbHelper.cursor.getColumnIndex("timestamp");
	
			dbHelper.cursor.moveToFirst();
			while ( !dbHelper.cursor.isAfterLast() ){
				// For upload the owner is sent as one composite string built from the local uuid
				// and snsid columns.
				fcoinInfo.setUuid("oid=;uuid="+dbHelper.cursor.getString(uid)+";snsid="+dbHelper.cursor.getString(snsid)+";snstype=1");
				fcoinInfo.setDevId(dbHelper.cursor.getString(devId));
				fcoinInfo.setAppId(dbHelper.cursor.getString(appId));
				fcoinInfo.setModuleId(dbHelper.cursor.getInt(moduleId));
				fcoinInfo.setNofcoins(dbHelper.cursor.getInt(fcoins));
				fcoinInfo.setTimestamp(dbHelper.cursor.getString(ts));
				
				dbHelper.insertRemote("ayplusdb", FcoinInfo.class, fcoinInfo);
				if ( dbHelper.lastResult ){
					// ok, delete from localdb;
					AyLog.debug(tag, "insert success: delete localdb");
					// The delete is keyed by the plain uuid and snsid; a row whose upload fails
					// stays queued for the next sync.
					fcoinInfo.setUuid(dbHelper.cursor.getString(uid));
					fcoinInfo.setSnsId(dbHelper.cursor.getString(snsid));
					dbHelper.deleteLocal(activity, "ayplusdb", FcoinInfo.class, fcoinInfo);					
				}
				dbHelper.cursor.moveToNext();
			}
		}
		// Closed whether or not rows were found, as every selectLocal requires.
		dbHelper.cursor.close();
		// sync fcoin...
		FcoinRecord fcoinRecord = new FcoinRecord();
		fcoinRecord.setGroupId(groupId);
		fcoinRecord.setDevId(devId);
		fcoinRecord.setAppId(appId);
		try{
		// The remote balance then replaces the local one through saveFcoin, which persists it here
		// because this runs from the non-share load.
		dbHelper.selectRemote("ayplusdb", FcoinRecord.class,
				fcoinRecord);
		if (dbHelper.lastResult) {
			saveFcoin(fcoinRecord.getBalance());
		}
		} catch (Exception e){
			AyLog.error(tag,"FCRemoteDB querry err:" + e);
		}
		return ;
	}
	
	private static int getNonShareFcoin(int initialFcoin){
		int ret = 0;
		int count;
		AyLog.debug(tag,"getNonShareFcoin!!!!!");
		boolean netok = isNetworkAvailable();
		skipRemote = false;
		FcoinRecord fcr = new FcoinRecord(); 
		
		fcr.setUuid(userId);
		fcr.setSnsId(uid);
		fcr.setDevId(devId);
		fcr.setAppId(appId);
		// First look for a local balance owned by userId, uid, devId and appId; only its row count
		// is used here.
		dbHelper.selectLocal(activity, "ayplusdb", FcoinRecord.class, fcr);
		count = dbHelper.cursor.getCount();
		dbHelper.cursor.close();
		if ( count == 0 ){
			// No record in localDB;		
			if ( netok ){
				try {
					
					// query remote DB to see if the user is already in db;
					fcr.setGroupId(groupId);
					fcr.setDevId(devId);
					fcr.setAppId(appId);
					dbHelper.selectRemote("ayplusdb", FcoinRecord.class,
							fcr);
					// A remote miss means a new user: FCOIN and a new local row get initialFcoin,
					// and ret marks that a NEWUSER history entry is still needed.
					if (!dbHelper.lastResult) {
						// new user, its history record is written below
						ret = 1;
						writePref(activity.getApplicationContext(), "FCOIN",
								initialFcoin);
						
						fcr.setUuid(userId);
						fcr.setSnsId(uid);
						fcr.setDevId(devId);
						fcr.setAppId(appId);
						fcr.setBalance(initialFcoin);
						dbHelper.insertLocal(activity, "ayplusdb", FcoinRecord.class,
								fcr);
					} else {
						// Known user, so the remote balance replaces initialFcoin. A local row
						// with the same userId but an empty snsId is replaced by one carrying uid;
						// otherwise a new row with uid is inserted.
						initialFcoin = fcr.getBalance();
						writePref(activity.getApplicationContext(), "FCOIN",
								initialFcoin);
						fcr.setUuid(userId);
						fcr.setSnsId("");
						fcr.setDevId(devId);
						fcr.setAppId(appId);
						dbHelper.selectLocal(activity, "ayplusdb", FcoinRecord.class,
								fcr);
						count = dbHelper.cursor.getCount();
						dbHelper.cursor.close();
						if (count > 0) {
							fcr.setUuid(userId);
							fcr.setSnsId(uid);
							fcr.setDevId(devId);
							fcr.setAppId(appId);
							fcr.setBalance(initialFcoin);
							dbHelper.insertLocal(activity, "ayplusdb", FcoinRecord.class,
									fcr);
							fcr.setUuid(userId);
							fcr.setSnsId("");
							dbHelper.deleteLocal(activity, "ayplusdb", FcoinRecord.class,
									fcr);
						} else {
							fcr.setUuid(userId);
							fcr.setSnsId(uid);
							fcr.setDevId(devId);
							fcr.setAppId(appId);
							fcr.setBalance(initialFcoin);
							dbHelper.insertLocal(activity, "ayplusdb", FcoinRecord.class,
									fcr);
						}
					}
				} catch (Exception e1) {
					AyLog.error(tag,"FCRemoteDB insert err:" + e1);
				}
				// Worked case: initialFcoin 10 gives a remote NEWUSER entry of 10 owned by
				// groupId, or a local queued entry under userId and uid if the insert reports
				// failure.
				if (ret != 0) {
					FcoinInfo fh = new FcoinInfo();
					//create user...
					fh.setUuid(groupId);
					fh.setDevId(devId);
					fh.setAppId(appId);
					fh.setModuleId(AYPLUSVcsConstant.AYPLUS_VCS_MODULE_NEWUSER);
					fh.setNofcoins(initialFcoin);
					fh.setTimestamp(currentTimestamp());
					try {
						dbHelper.insertRemote("ayplusdb", FcoinInfo.class, fh);
						if (!dbHelper.lastResult) {
							FcoinInfo localFh = new FcoinInfo();
							localFh.setTimestamp(currentTimestamp());// re-new timestamp;
							localFh.setUuid(userId);
							localFh.setSnsId(uid);
							localFh.setDevId(devId);
							localFh.setAppId(appId);
							localFh.setModuleId(AYPLUSVcsConstant.AYPLUS_VCS_MODULE_NEWUSER);
							localFh.setNofcoins(initialFcoin);
							dbHelper.insertLocal(activity, "ayplusdb",
									FcoinInfo.class, localFh);
						}
					} catch (Exception e2) {
						AyLog.error(tag,"fcremotedb fcoinhistory insert err:" + e2);
					}
				}
			}
			else {// in offline mode---
				// save into localDB--FcoinRecord
				fcr.setBalance(initialFcoin);
				// Offline first load: the preference, the local record and a queued NEWUSER
				// history entry all get initialFcoin, and a later online load uploads the history.
				writePref(activity.getApplicationContext(), "FCOIN", initialFcoin);
				if (count == 0) {
					dbHelper.insertLocal(activity, "ayplusdb", FcoinRecord.class, fcr);
				} else {
					dbHelper.updateLocal(activity, "ayplusdb", FcoinRecord.class, fcr);
				}
				// save into fcoinHistory
				FcoinInfo fcoinHistory = new FcoinInfo();
				fcoinHistory.setTimestamp(currentTimestamp());
				
				fcoinHistory.setUuid(userId);
				fcoinHistory.setSnsId(uid);
				fcoinHistory.setDevId(devId);
				fcoinHistory.setAppId(appId);
				fcoinHistory.setModuleId(AYPLUSVcsConstant.AYPLUS_VCS_MODULE_NEWUSER);
				fcoinHistory.setNofcoins(initialFcoin);
				dbHelper.insertLocal(activity, "ayplusdb", FcoinInfo.class, fcoinHistory);
			}
		} else {
			// already in database
			if ( netok ){
				// A local record exists, so queued history is uploaded and the balance refreshed
				// from the remote record.
				syncLocalRecords();
			}
		}
		// The result is the balance held in fcr after the steps above, not a value re-read from
		// the preference.
		return fcr.getBalance();
	}
	
	static int readRemoteShareFcoin(){
		// -1 means offline, no share record, or a failed query; a hit is also cached in the device
		// AyShare preference.
		int result = -1;
		if ( isNetworkAvailable() ){
			FcoinRecord t = new FcoinRecord();
			try{
				t.setGroupId(groupId);
				t.setDevId(devId);
				t.setAppId("AyShare");		
				dbHelper.selectRemote("ayplus_share_db", FcoinRecord.class,
						t);
				if ( dbHelper.lastResult ){
					result = t.getBalance();
					writeDevPref(activity.getApplicationContext(), "AyShare", result);
				}								
			} catch (Exception e){
				AyLog.error(tag,"Err: while read from remoteDB:" + e);
			}
		}
		return result;
	}
	
	
 // store current activity;
	static void init(Activity activity, String devId, String appId) {
		// Must run before the balance methods, since they read this Activity for contexts and the
		// network check.
		FcoinManager.activity = activity;		
		FcoinManager.appId = appId;
		FcoinManager.devId = devId;
	}
	
	static void setDevId(String devId){
		// Changing devId switches the file used by readDevPref and writeDevPref and the device id
		// put on later records.
		FcoinManager.devId = devId;
	}

}
