/*
 * Static relay from the billing service to a single registered BillingHandlerBase. register and
 * unregister replace that handler under the class lock. The handle methods pass each event to the
 * handler and drop the event when none is registered. Purchase responses are handled differently:
 * each one starts a PurchaseUpdater thread, so the local record is written even when no handler is
 * registered.
 */
package com.valvalio.ayplus.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import com.valvalio.ayplus.AyLog;

public class ResponseHandler  {
	static final String logTag = ResponseHandler.class.getName();
	
	/**
	 * Holds at most one handler, and registering again replaces the previous one.
	 */
	static BillingHandlerBase handler = null;

	public synchronized static void register(BillingHandlerBase ba) {
		AyLog.debug(logTag, "Inside ResponseHandler.register");
		handler = ba;
	}

	public synchronized static void unregister() {
		AyLog.debug(logTag, "Inside ResponseHandler.unregister");
		handler = null;
	}

	public static void handleBuyPageIntent(PendingIntent pendingIntent, Intent buyIntent) {
		AyLog.info(logTag, "Inside buyPageIntentResponse");
		// With no handler the buy page cannot be started, so the intent is dropped after a debug
		// log.
		if (handler == null) {
			AyLog.debug(logTag, "UI is not running");
			return;
		}
		handler.startPendingIntent(pendingIntent, buyIntent);
	}
	/**
	 * Does not check for a handler itself. PurchaseUpdater checks for one after its database
	 * write, on its own thread.
	 */
	public static void handlePurchaseResponse(Context context, PurchaseState state, String productId,
			String orderId, long purchaseTime, String developerPayload) {
		AyLog.info(logTag, "Inside purchaseResponse");
		
		// Run update purchase in a new thread
		Runnable runnable = new PurchaseUpdater(context, orderId, productId, state, purchaseTime, developerPayload);
		Thread updateThread = new Thread(runnable);
		updateThread.start();
	}

	/**
	 * These three methods forward only when a handler is present and otherwise drop the event
	 * without a log.
	 */
	public static void handleBillingSupported(boolean supported,String transactionId) {
		AyLog.info(logTag, "Inside checkBillingSupportedResponse");
		if (handler != null) {
			handler.onCheckBillingSupported(supported, transactionId);
		}
	}

	public static void handleRestoreTransactions(ResponseCode code) {
		AyLog.info(logTag, "Inside responseCodeReceived for RestoreTransactions");
		if (handler != null) {
			handler.onRestoreTransactionsResponse(code);
		}
	}

	public static void handleResponseCode(BillingService.PurchaseRequest request, ResponseCode code) {
		AyLog.info(logTag, "Inside responseCodeReceived for ResponseCode");
		if (handler != null) {
			handler.onRequestPurchaseResponse(request, code);
		}
	}
}
