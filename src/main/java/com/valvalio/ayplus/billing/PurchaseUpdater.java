/*
 * Background task that records one purchase in the local PurchaseDatabase, logs the values it
 * stored, and then sends the state to the handler registered with ResponseHandler.
 * ResponseHandler.handlePurchaseResponse creates it and runs it on a new thread, so the database
 * write stays off the caller's thread. When no handler is registered, the purchase is still
 * written and only the notification is skipped.
 */
package com.valvalio.ayplus.billing;

import android.content.Context;
import com.valvalio.ayplus.AyLog;

final class PurchaseUpdater implements Runnable {
	final Context context;
	final String orderId;
	final String productId;
	final PurchaseState purchaseState;
	final long purchaseTime;
	final String developerPayload;

	PurchaseUpdater(Context context, String orderId, String productId, PurchaseState purchaseState, long purchaseTime, String developerPayload) {
		this.context = context;
		this.orderId = orderId;
		this.productId = productId;
		this.purchaseState = purchaseState;
		this.purchaseTime = purchaseTime;
		this.developerPayload = developerPayload;
	}

	public final void run() {
		PurchaseDatabase dba = new PurchaseDatabase(context);
		// Update local storage
		int purchased = dba.updatePurchase(orderId, productId, purchaseState, purchaseTime,
				developerPayload);
		// The database is closed right after its single update, before the logging and the handler
		// call.
		dba.close();
		
		// Debug
		AyLog.info(ResponseHandler.logTag, "UpdatePurchase, purchased number = "
				+ purchased);
		AyLog.info(ResponseHandler.logTag, "UpdatePurchase, orderId = " + orderId);
		AyLog.info(ResponseHandler.logTag, "UpdatePurchase, productId = " + productId);
		AyLog.info(ResponseHandler.logTag, "UpdatePurchase, purchaseState = "
				+ purchaseState);
		AyLog.info(ResponseHandler.logTag, "UpdatePurchase, purchaseTime = "
				+ purchaseTime);
		AyLog.info(ResponseHandler.logTag, "UpdatePurchase, developerPayload = "
				+ developerPayload);
		
		// Locks ResponseHandler.class, the same monitor used by the synchronized static register
		// and unregister. This stops the handler from being replaced or cleared between the null
		// check and the call.
		synchronized (ResponseHandler.class) {
			// Notify the registered handler
			if (ResponseHandler.handler != null) {
				// purchased is the count returned by updatePurchase and is passed on unchanged.
				ResponseHandler.handler.postPurchaseState(purchaseState, productId, purchased, purchaseTime, developerPayload);
			}
		}
	}
}
