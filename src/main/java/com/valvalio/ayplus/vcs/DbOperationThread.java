/*
 * Runs one database request on its own thread against either the remote Fcoin REST store or the
 * local database, and writes the outcome back into the owning DbOperations. The caller fills the
 * request with setRequest, and with setActivity for local work, before start. run dispatches on
 * the location and operation strings, compared case-insensitively. Remote select and insert put a
 * boolean in owner.lastResult, local select puts a Cursor in owner.cursor, and the other
 * operations report nothing.
 */
package com.valvalio.ayplus.vcs;

import android.app.Activity;

import com.valvalio.ayplus.AyLog;

final class DbOperationThread extends Thread{

	String location, operation;
	Class classObj;
	Object entityObj;
	String tableName;
	Activity activity = null;
	final DbOperations owner;
	
	DbOperationThread(DbOperations owner){
		super();
		this.owner = owner;
	}
	
	public final void setActivity(Activity activity){ 
		this.activity = activity;
	}
	
	public final void setRequest(String location, String operation, String tableName, Class classObj, Object entityObj){
		this.location = location;
		this.operation = operation;
		this.tableName = tableName;
		this.classObj = classObj;
		this.entityObj = entityObj;
	}
	
	public final void run(){
		AyLog.debug(owner.logTag,"DO OPERATION [" + operation +"] TO [" +location+"] DB!!");
		// location and operation are read without a null check, so setRequest must be called
		// before start.
		if(location.equalsIgnoreCase("remoteFC")){
			if(operation.equalsIgnoreCase("select")){
				// Reset first so that, if the query throws and ends the thread, the owner reads
				// false rather than a stale true.
				owner.lastResult = false;
				FcoinRestClient remoteFC = new FcoinRestClient(tableName);
				owner.lastResult = remoteFC.query(classObj, entityObj);
			}else if(operation.equalsIgnoreCase("update")){
				FcoinRestClient remoteFC = new FcoinRestClient(tableName);
				remoteFC.update(classObj, entityObj);
			}else if(operation.equalsIgnoreCase("delete")){
				FcoinRestClient remoteFC = new FcoinRestClient(tableName);
				remoteFC.delete(classObj, entityObj);
			}else if(operation.equalsIgnoreCase("insert")){
				owner.lastResult = false;
				FcoinRestClient remoteFC = new FcoinRestClient(tableName);
				owner.lastResult = remoteFC.insert(classObj, entityObj);
			}else{
				AyLog.error(owner.logTag, "INVALID FCREMOTE DB OPERATION!!");
				owner.lastResult = false;
			}
		}else if(location.equalsIgnoreCase("local")){
			if(operation.equalsIgnoreCase("select")){
				// Local operations build FcoinDatabase from the activity given by setActivity.
				FcoinDatabase localDb = new FcoinDatabase(this.activity);
				owner.cursor = localDb.query(classObj, entityObj);
			}else if(operation.equalsIgnoreCase("update")){
				FcoinDatabase localDb = new FcoinDatabase(this.activity);
				localDb.update(classObj, entityObj);
			}else if(operation.equalsIgnoreCase("delete")){
				FcoinDatabase localDb = new FcoinDatabase(this.activity);
				localDb.delete(classObj, entityObj);
			}else if(operation.equalsIgnoreCase("deleteShare")){
				FcoinDatabase localDb = new FcoinDatabase(this.activity);
				localDb.deleteShared(classObj, entityObj);
			}else if(operation.equalsIgnoreCase("insert")){
				FcoinDatabase localDb = new FcoinDatabase(this.activity);
				localDb.insert(classObj, entityObj);
			}else{
				AyLog.error(owner.logTag, "INVALID LOCAL DB OPERATION!!");
			}
		}else{
			AyLog.error(owner.logTag, "INVALID DB LOCATION!!");
		}
	}
}
