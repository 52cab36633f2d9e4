/*
 * Keeps fcoin balances and history in a local SQLite database through SQLiteOpenHelper: fcoin_info
 * holds FcoinRecord objects and fcoin_history holds FcoinInfo objects. insert, update, delete and
 * query take a Class that picks the table and an object they cast to that class, so an object of
 * another type fails with a ClassCastException. The write methods open the database themselves,
 * log and return when it cannot be opened, and close it before returning. query copies found rows
 * into the object or writes null, -1 and Integer.MIN_VALUE markers, and update reads null and
 * Integer.MIN_VALUE as fields to leave unchanged.
 */
package com.valvalio.ayplus.vcs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.valvalio.ayplus.AyLog;

class FcoinDatabase extends SQLiteOpenHelper {
	
	private String logTag = FcoinDatabase.class.getName();

	FcoinDatabase(Context context) {

		// Database file ayplusdb at schema version 1; raising the version makes SQLiteOpenHelper
		// call onUpgrade, which drops both tables and their rows.
		super(context, "ayplusdb", null, 1);
	}

	/**
	 * Adds one row; any class other than the two handled leaves ret at -1, so it is logged as an
	 * insert failure too.
	 */
	final void insert(Class cls, Object obj) {

		SQLiteDatabase db = null;
		
		// Both catch blocks only log, leaving db null so the method returns before touching the
		// database.
		try {
			db = this.getWritableDatabase();
		} catch (SQLiteException e) {
			AyLog.error(logTag, "THE DATABASE CAN'T OPENED FOR WRITNG!!");
		} catch (Exception e) {
			AyLog.error(logTag, "THE DATABASE CAN'T OPENED FOR WRITNG!!");
		}	

		if (db == null) return;
		ContentValues values = new ContentValues();
		// Starts at the value SQLiteDatabase.insert returns on error, so a skipped insert and a
		// failed insert both reach the log below.
		long ret = -1;
		if(cls == FcoinInfo.class) {
			values.put("timestamp", ((FcoinInfo) obj).getTimestamp());
			values.put("uuid", ((FcoinInfo) obj).getUuid());
			values.put("snsid", ((FcoinInfo) obj).getSnsId());
			values.put("dev_id", ((FcoinInfo) obj).getDevId());
			values.put("app_id", ((FcoinInfo) obj).getAppId());
			values.put("moduleid", ((FcoinInfo) obj).getModuleId());
			values.put("nofcoins", ((FcoinInfo) obj).getNofcoins());
			// timestamp is the primary key of fcoin_history, so a second entry with the same
			// timestamp string is rejected and ret becomes -1.
			ret = db.insert("fcoin_history", null, values);
				
		} else if(cls == FcoinRecord.class) {
			values.put("uuid", ((FcoinRecord) obj).getUuid());
			values.put("snsid", ((FcoinRecord) obj).getSnsId());
			values.put("dev_id", ((FcoinRecord) obj).getDevId());
			values.put("app_id", ((FcoinRecord) obj).getAppId());
			values.put("fcoin", ((FcoinRecord) obj).getBalance());
			// snsid is the primary key of fcoin_info, so inserting a record for an snsid already
			// stored fails the same way.
			ret = db.insert("fcoin_info", null, values);
		}
		
		if(ret == -1) AyLog.error(logTag, "INSERT FAILED!!");
		db.close();
	}
	
	/**
	 * Changes only fcoin_info from a FcoinRecord; for any other class the database is opened and
	 * closed with no change.
	 */
	final void update(Class cls,Object obj) {

		String[] whereArgs = { null, null };
		String whereClause = null;
		
		SQLiteDatabase db = null;
		
		try {
			db = this.getWritableDatabase();
		} catch (SQLiteException e) {
			AyLog.error(logTag, "THE DATABASE CAN'T OPENED FOR WRITNG!!");
		} catch (Exception e) {
			AyLog.error(logTag, "THE DATABASE CAN'T OPENED FOR WRITNG!!");
		}
		if (db == null) return;
		ContentValues values = new ContentValues();
		
		if (cls == FcoinRecord.class) {
			whereArgs[0] = ((FcoinRecord) obj).getUuid();
			whereArgs[1] = ((FcoinRecord) obj).getSnsId();
			// The where clause is set only when uuid is non-null; rows are then matched on both
			// uuid and snsid.
			if (((FcoinRecord) obj).getUuid() != null) 
				whereClause = "uuid=? AND snsid=?"; 			//snsid
			if (((FcoinRecord) obj).getDevId() != null) 
				values.put("dev_id", ((FcoinRecord) obj).getDevId());
			if (((FcoinRecord) obj).getAppId() != null) 
				values.put("app_id", ((FcoinRecord) obj).getAppId());
			// Integer.MIN_VALUE marks an unknown balance. Example: devId "d", appId null and
			// balance Integer.MIN_VALUE put only dev_id into values.
			if (((FcoinRecord) obj).getBalance() != Integer.MIN_VALUE) 
				values.put("fcoin", ((FcoinRecord) obj).getBalance());

			// With no field to write, no UPDATE is issued and only a debug line is logged.
			if (values.size() != 0) {				
				db.update("fcoin_info", values, whereClause, whereArgs);
			}
			else AyLog.debug(logTag, "NO DATA!! NO NEED TO UPDATE!!");
		}
		db.close();
	}

	/**
	 * Removes rows chosen from obj: FcoinRecord rows from fcoin_info by uuid and snsid, FcoinInfo
	 * rows from fcoin_history by the rules in the comment below.
	 */
	final void delete(Class cls, Object obj) {

		AyLog.debug(logTag, "delete!!");

		String[] whereArgs = { null, null };
		String whereClause = null;
		
		SQLiteDatabase db = null;
		
		try {
			db = this.getWritableDatabase();
		} catch (SQLiteException e) {
			AyLog.error(logTag, "THE DATABASE CAN'T OPENED FOR WRITNG!!");
		} catch (Exception e) {
			AyLog.error(logTag, "THE DATABASE CAN'T OPENED FOR WRITNG!!");
		}	
		
		if (db == null) return;
		if(cls == FcoinRecord.class) {
			whereArgs[0] = ((FcoinRecord) obj).getUuid();
			whereArgs[1] = ((FcoinRecord) obj).getSnsId();		
			if (((FcoinRecord) obj).getUuid() != null) 
				whereClause="uuid=? AND snsid=?"; 				//snsid
			// The number of deleted rows is only logged, not returned.
			int numOfRow = db.delete("fcoin_info", whereClause, whereArgs);
			
			AyLog.debug(logTag,"[Delete FCHistory]guest NUMBER OF ROW EFFECTED: " + numOfRow);
		} else if(cls == FcoinInfo.class) {				// fcoin_history
			// getSnsId() must not be null. An empty snsid deletes by uuid. Otherwise, when uuid is
			// set, rows with both this uuid and this snsid are removed.
			if (((FcoinInfo) obj).getSnsId().equals("")) // snsid
				db.delete("fcoin_history", "uuid=?",
						new String[] { ((FcoinInfo) obj).getUuid() });
			else if (((FcoinInfo) obj).getUuid() != null) // uuid
				db.delete("fcoin_history", "uuid=? AND snsid=?", new String[] { ((FcoinInfo) obj).getUuid(), ((FcoinInfo) obj).getSnsId() });
		}
		db.close();
	}

	/**
	 * Same rules as the FcoinInfo branch of delete(), but rows are removed only when the app id
	 * is "AyShare".
	 */
	final void deleteShared(Class cls, Object obj) {

		AyLog.debug(logTag, "delete!!");

		SQLiteDatabase db = null;
		
		try {
			db = this.getWritableDatabase();
		} catch (SQLiteException e) {
			AyLog.error(logTag, "THE DATABASE CAN'T OPENED FOR WRITNG!!");
		} catch (Exception e) {
			AyLog.error(logTag, "THE DATABASE CAN'T OPENED FOR WRITNG!!");
		}	
		
		if (db == null) return;
		if(cls == FcoinInfo.class) {	// fcoin_history
			// Entries whose app id differs from "AyShare" are left in place in both branches.
			if (((FcoinInfo) obj).getSnsId().equals("") && ((FcoinInfo) obj).getAppId().equals("AyShare")) 			// snsid
				db.delete("fcoin_history", "uuid=?", new String[] { ((FcoinInfo) obj).getUuid() });
			else if (((FcoinInfo) obj).getUuid() != null && ((FcoinInfo) obj).getAppId().equals("AyShare")) 			// uuid
				db.delete("fcoin_history", "uuid=? AND snsid=?", new String[] { ((FcoinInfo) obj).getUuid(), ((FcoinInfo) obj).getSnsId() });
		}	
		db.close();

	}

	/**
	 * Loads data into obj and returns the cursor used. For FcoinInfo it reads every row of
	 * fcoin_history with no filter, and each row overwrites obj, so obj ends with the values of
	 * the last row the cursor yields.
	 */
	final Cursor query(Class cls, Object obj) {

		String[] whereArgs = { null, null };
		String whereClause = null;
		String ret = "";

		Cursor cursor = null;

		SQLiteDatabase db = null;
		
		try {
			db = this.getReadableDatabase();
		} catch (SQLiteException e) {
			AyLog.error(logTag, "THE DATABASE CAN'T OPENED FOR READING!!");
		} catch (Exception e) {
			AyLog.error(logTag, "THE DATABASE CAN'T OPENED FOR WRITNG!!");
		}	
		
		if(cls == FcoinInfo.class) {
			cursor = db.query("fcoin_history", null, null, null, null, null, null);
  
		     // moveToFirst is false for an empty result, which sends control to the branch that
		     // writes the not-found markers.
		     if (cursor != null && cursor.moveToFirst())    {
				int uidIndex = cursor.getColumnIndex("uuid");
				int snsIdIndex = cursor.getColumnIndex("snsid");
				int devIdIndex = cursor.getColumnIndex("dev_id");
				int appIdIndex = cursor.getColumnIndex("app_id");
				int moduleidIndex = cursor.getColumnIndex("moduleid");
				int nofcoinsIndex = cursor.getColumnIndex("nofcoins");
				int timestampIndex = cursor.getColumnIndex("timestamp");

				cursor.moveToFirst();
				while(!cursor.isAfterLast()) //처음에서 끝까지 이동...
				{					
					ret += cursor.getString(uidIndex) + "|";
					ret += cursor.getString(snsIdIndex) + "|";
					ret += cursor.getString(devIdIndex) + "|";
					ret += cursor.getString(appIdIndex) + "|";
					ret += cursor.getString(moduleidIndex) + "|";
					ret += cursor.getString(nofcoinsIndex) + "|";
					ret += cursor.getString(timestampIndex);
					
					((FcoinInfo) obj).setUuid(cursor.getString(uidIndex));
					((FcoinInfo) obj).setSnsId(cursor.getString(snsIdIndex));
					((FcoinInfo) obj).setDevId(cursor.getString(devIdIndex));
					((FcoinInfo) obj).setAppId(cursor.getString(appIdIndex));
					((FcoinInfo) obj).setModuleId(cursor.getInt(moduleidIndex));
					((FcoinInfo) obj).setNofcoins(cursor.getInt(nofcoinsIndex));
					((FcoinInfo) obj).setTimestamp(cursor.getString(timestampIndex));
					
					cursor.moveToNext();
				}
		     } else {
				 ((FcoinInfo) obj).setUuid(null);
				 ((FcoinInfo) obj).setSnsId(null);
				 ((FcoinInfo) obj).setDevId(null);
				 ((FcoinInfo) obj).setAppId(null);
				 ((FcoinInfo) obj).setModuleId(-1);
				 ((FcoinInfo) obj).setNofcoins(Integer.MIN_VALUE);
				 ((FcoinInfo) obj).setTimestamp(null);
		     }
		} else if(cls == FcoinRecord.class) {
			// FcoinRecord lookups use the same uuid and snsid key as update and delete.
			whereArgs[0] = ((FcoinRecord) obj).getUuid();
			whereArgs[1] = ((FcoinRecord) obj).getSnsId();
		
			if (((FcoinRecord) obj).getUuid() != null) {
				whereClause = "uuid=? AND snsid=?"; // snsid				
			}
							
			// When the clause is set, snsid being the primary key means at most one row can match.
			cursor = db.query("fcoin_info", null, whereClause, whereArgs, null, null, null);

			if (cursor != null && cursor.moveToFirst()) {
 				int uidIndex =cursor.getColumnIndex("uuid");
 				int snsIdIndex= cursor.getColumnIndex("snsid");
				int devIdIndex= cursor.getColumnIndex("dev_id");
 				int appIdIndex= cursor.getColumnIndex("app_id");
 				int fcoinIndex= cursor.getColumnIndex("fcoin");
				cursor.moveToFirst();

				while(!cursor.isAfterLast()) { //처음에서 끝까지 이동...
					ret += cursor.getString(uidIndex)+ "|";
					ret += cursor.getString(snsIdIndex)+ "|";
					ret += cursor.getString(devIdIndex) + "|";
					ret += cursor.getString(appIdIndex)+ "|";
					ret += cursor.getInt(fcoinIndex);

					((FcoinRecord) obj).setUuid(cursor.getString(uidIndex));
					((FcoinRecord) obj).setSnsId(cursor.getString(snsIdIndex));
					((FcoinRecord) obj).setDevId(cursor.getString(devIdIndex));
					((FcoinRecord) obj).setAppId(cursor.getString(appIdIndex));
					((FcoinRecord) obj).setBalance(cursor.getInt(fcoinIndex));
					
					cursor.moveToNext();
				}
			} else {
				((FcoinRecord) obj).setUuid(null);
				((FcoinRecord) obj).setSnsId(null);
				((FcoinRecord) obj).setDevId(null);
				((FcoinRecord) obj).setAppId(null);
				((FcoinRecord) obj).setBalance(Integer.MIN_VALUE);
			}
		} 
		db.close();
		return cursor;
	}

	/**
	 * Called by SQLiteOpenHelper when the database file is first created; a failing statement is
	 * logged and the statement after it is skipped.
	 */
	@Override
	public void onCreate(SQLiteDatabase _db) {
		try{				
			_db.execSQL("CREATE TABLE fcoin_info(uuid TEXT ,snsid TEXT PRIMARY KEY,dev_id TEXT,app_id TEXT,fcoin INTEGER)");
			_db.execSQL("CREATE TABLE fcoin_history(timestamp TEXT PRIMARY KEY,uuid TEXT,snsid TEXT,dev_id TEXT,app_id TEXT,moduleid INTEGER,nofcoins INTEGER)");
		} catch (SQLException e) {
			AyLog.error(logTag, "SQLException:" + e.getMessage());
		} catch (Exception e) {
			AyLog.error(logTag, "THE DATABASE CAN'T OPENED FOR WRITNG!!");
		}	
	}
		
	/**
	 * Drops both tables and rebuilds them, so every stored balance and history entry is lost on a
	 * version change.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase _db, int oldVersion, int newVersion) {
		try{
			_db.execSQL("DROP TABLE IF EXISTS fcoin_info");
			_db.execSQL("DROP TABLE IF EXISTS fcoin_history");
		} catch (SQLException e) {
			AyLog.error(logTag, "SQLException:" + e.getMessage());
		} catch (Exception e) {
			AyLog.error(logTag, "THE DATABASE CAN'T OPENED FOR WRITNG!!");
		}	
		// Runs outside the try, so the tables are recreated even if a drop failed and was logged.
		onCreate(_db);
	}
		
}
