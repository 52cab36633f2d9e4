/*
 * Keeps the result of the latest database call: cursor for a local select and lastResult for a
 * remote select or insert. Each local operation starts a fresh DbOperationThread and blocks on
 * join, so it acts synchronously, and the shared fields are read after it returns. Remote insert
 * always runs on the calling thread. Remote select does the same unless AYPLUSVcs.vcsRequest is
 * set.
 */
package com.valvalio.ayplus.vcs;

import android.app.Activity;
import android.database.Cursor;

import com.valvalio.ayplus.AyLog;

//i.e privately in same package
class DbOperations {

	Cursor cursor;
	String logTag = DbOperations.class.getName(); 
	/**
	 * Shared with DbOperationThread. Local operations never reset it, so after a local call it
	 * still holds the last remote result.
	 */
	boolean lastResult = false;
	
	/**
	 * perform DB insert into present phone
	 * @param classObj
	 * @param entityObj
	 */
	final void insertLocal(Activity activity, String tableName, Class classObj, Object entityObj){
		AyLog.debug(logTag,"insertLocalDB!!");
		DbOperationThread thread = new DbOperationThread(this);
		thread.setRequest("local", "insert", tableName, classObj, entityObj);
		thread.setActivity(activity);
		thread.start();
		// join makes the call synchronous; if the wait is interrupted the exception is swallowed
		// and the method may return while the insert is still running.
		try {
			thread.join();
		} catch (InterruptedException e) {
		}
	}
	
	final void insertRemote(String tableName, Class classObj, Object entityObj){
		AyLog.debug(logTag,"insert fcoin RemoteDB!!");
		// Cleared before the call, so a thrown exception leaves false rather than an earlier
		// success.
		lastResult = false;
		FcoinRestClient remoteFC = new FcoinRestClient(tableName);
		lastResult = remoteFC.insert(classObj, entityObj);
	}
	
	/**
	 * perform DB update on local database
	 * @param classObj
	 * @param entityObj
	 */
	final void updateLocal(Activity activity, String tableName, Class classObj, Object entityObj){
		AyLog.debug(logTag,"updateLocalDB!!");
		DbOperationThread thread = new DbOperationThread(this);
		thread.setRequest("local", "update", tableName, classObj, entityObj);
		thread.setActivity(activity);
		thread.start();
		try {
			thread.join();
		} catch (InterruptedException e) {
		}
	}
	
	final void selectRemote(String tableName, Class classObj, Object entityObj){
		AyLog.debug(logTag,"selectRemoteDB!!"+"::vcsReq:"+AYPLUSVcs.vcsRequest);
		// AYPLUSVcs.getFcoin sets vcsRequest when the user changed; then the query runs on a
		// worker thread and the caller waits, otherwise it runs here. Either way the answer ends
		// up in lastResult.
		if(AYPLUSVcs.vcsRequest){
			DbOperationThread thread = new DbOperationThread(this);
			thread.setRequest("remoteFC", "select", tableName, classObj, entityObj);
			thread.start();
			try{
				thread.join();
			} catch (InterruptedException e) {
			}
		}else{
			lastResult = false;
			FcoinRestClient remoteFC = new FcoinRestClient(tableName);
			lastResult = remoteFC.query(classObj, entityObj);
		}
		
	}
	
	/**
	 * perform database delete operation on local database
	 * @param classObj
	 * @param entityObj
	 */
	final void deleteLocal(Activity activity, String tableName, Class classObj, Object entityObj){
		AyLog.debug(logTag,"deleteLocalDB!!");
		DbOperationThread thread = new DbOperationThread(this);
		thread.setRequest("local", "delete", tableName, classObj, entityObj);
		thread.setActivity(activity);
		thread.start();
		try {
			thread.join();
		} catch (InterruptedException e) {
		}
	}
	
	/**
	 * perform database select operation on local database
	 * @param classObj
	 * @param entityObj
	 */
	final void selectLocal(Activity activity, String tableName, Class classObj, Object entityObj){
		AyLog.debug(logTag,"selectLocalDB!!");
		// The resulting Cursor is left in the cursor field for the caller to read after this
		// method returns.
		DbOperationThread thread = new DbOperationThread(this);
		thread.setRequest("local", "select", tableName, classObj, entityObj);
		thread.setActivity(activity);
		thread.start();
		try {
			thread.join();
		} catch (InterruptedException e) {
		}
	}
}
