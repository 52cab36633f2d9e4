/*
 * Worker thread that performs one remote billing store operation. configure must be called before
 * start. run checks that the location is remoteBilling, then dispatches the operation name,
 * ignoring case, to select, update, delete or insert on a BillingRemoteDB built for the remote
 * key. An unknown location or operation only logs an error. Only insert keeps its result, in the
 * owner's insertSucceeded flag.
 */
package com.valvalio.ayplus.billing;

import android.app.Activity;

import com.valvalio.ayplus.AyLog;

public final class RemoteDbThread extends Thread {
	String dbLocation;
	String operation;
	String remoteKey;
	Activity activity = null;
	BillingResultListener listener;
	int requestCode;
	Class dataClass;
	Object data;
	final RemoteBillingDb owner;

	public RemoteDbThread(RemoteBillingDb owner) {
		this.owner = owner;
	}

	/**
	 * Values set here before start are visible to run, because Thread.start orders them before the
	 * new thread begins.
	 */
	public final void configure(String dbLocation, String operation,
			String remoteKey, Class<?> type, Object data, int requestCode,
			BillingResultListener listener) {
		this.dbLocation = dbLocation;
		this.operation = operation;
		this.remoteKey = remoteKey;
		this.dataClass = type;
		this.data = data;
		this.requestCode = requestCode;
		this.listener = listener;
	}

	@Override
	public final void run() {
		AyLog.debug(this.owner.TAG, "DO OPERATION [" + this.operation + "] TO ["
				+ this.dbLocation + "] DB!!");
		// Any other location, compared ignoring case, does nothing but log an error.
		if (this.dbLocation.equalsIgnoreCase("remoteBilling")) {
			AyLog.debug(this.owner.TAG, "Start to Billing Remote DB Operation");
			if (this.operation.equalsIgnoreCase("select")) {
				boolean retValue = new BillingRemoteDB(this.remoteKey).select(this.dataClass, this.data, this.requestCode, this.listener);
				AyLog.debug(this.owner.TAG, "[BillingRemoteDB]REMOTE SELECT RESULT = " + retValue);
			} else if (this.operation.equalsIgnoreCase("update")) {
				new BillingRemoteDB(this.remoteKey).update(this.dataClass, this.data, this.requestCode, this.listener);
            } else if (this.operation.equalsIgnoreCase("delete")) {
                new BillingRemoteDB(this.remoteKey).delete(this.dataClass, this.data, this.requestCode, this.listener);
			} else if (this.operation.equalsIgnoreCase("insert")) {
				// Reset first so that an insert that throws leaves the flag false.
				this.owner.insertSucceeded = false;
				this.owner.insertSucceeded = new BillingRemoteDB(this.remoteKey).insert(this.dataClass, this.data, this.requestCode, this.listener);
				AyLog.debug(this.owner.TAG, "[BillingRemoteDB]Remote insertdb: ret:" + this.owner.insertSucceeded);
			} else {
				AyLog.error(this.owner.TAG, "INVALID REMOTE DB OPERATION!!");
			}
		} else {
			AyLog.error(this.owner.TAG, "INVALID DB LOCATION!!");
		}
	}
}
