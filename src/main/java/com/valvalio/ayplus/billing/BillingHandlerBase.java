/*
 * Base for billing callbacks: subclasses implement the four response hooks, and this class
 * launches purchase pending intents from the activity and relays purchase state changes onto a
 * Handler. The constructor looks up the activity's public startIntentSender method by reflection
 * once. startPendingIntent uses that method when it was found and otherwise falls back to
 * PendingIntent.send. postPurchaseState wraps the change in a PurchaseStateRunnable, so
 * onPurchaseStateChanged runs on the handler's thread.
 */
package com.valvalio.ayplus.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;

import com.valvalio.ayplus.AyLog;

import java.lang.reflect.Method;

public abstract class BillingHandlerBase {
	private static final String TAG = BillingHandlerBase.class.getName();

	/**
	 * Matches Activity.startIntentSender(IntentSender, Intent, int, int, int).
	 */
	private static final Class[] startIntentSenderParamTypes = { IntentSender.class, Intent.class, Integer.TYPE, Integer.TYPE, Integer.TYPE };

	private final Activity activity;
	private final Handler handler;
	private Method startIntentSenderMethod;
	/**
	 * One argument buffer, refilled on every call to startPendingIntent.
	 */
	private Object[] startIntentSenderArgs = new Object[5];

	public BillingHandlerBase(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
		try {
			// getMethod finds only public methods; if the lookup fails, the field is null and
			// startPendingIntent uses PendingIntent.send instead.
			this.startIntentSenderMethod = this.activity.getClass().getMethod("startIntentSender", startIntentSenderParamTypes);
		} catch (SecurityException localSecurityException) {
			this.startIntentSenderMethod = null;
		} catch (NoSuchMethodException localNoSuchMethodException) {
			this.startIntentSenderMethod = null;
		}
	}

	public abstract void onCheckBillingSupported(boolean supported, String itemType);

	final void startPendingIntent(PendingIntent pendingIntent, Intent intent) {
		if (this.startIntentSenderMethod != null) {
			try {
				this.startIntentSenderArgs[0] = pendingIntent.getIntentSender();
				this.startIntentSenderArgs[1] = intent;
				// Flag mask, flag values and extra flags are all zero.
				this.startIntentSenderArgs[2] = Integer.valueOf(0);
				this.startIntentSenderArgs[3] = Integer.valueOf(0);
				this.startIntentSenderArgs[4] = Integer.valueOf(0);
				this.startIntentSenderMethod.invoke(this.activity, this.startIntentSenderArgs);
			} catch (Exception e) {
				AyLog.errorWithThrowable(TAG, "Error starting activity", e);
			}

		} else
			try {
				pendingIntent.send(this.activity, 0, intent);
			} catch (PendingIntent.CanceledException e) {
				AyLog.errorWithThrowable(TAG, "error starting activity", e);
			}
	}

	public abstract void onPurchaseStateChanged(PurchaseState purchaseState, String productId, int quantity, String developerPayload);

	final void postPurchaseState(PurchaseState purchaseState, String productId, int quantity, long purchaseTime, String developerPayload) {
		// purchaseTime is stored in the runnable but is not passed on to onPurchaseStateChanged.
		this.handler.post(new PurchaseStateRunnable(this, purchaseState, productId, quantity, purchaseTime, developerPayload));
	}

	public abstract void onRequestPurchaseResponse(BillingService.PurchaseRequest request, ResponseCode responseCode);

	public abstract void onRestoreTransactionsResponse(ResponseCode responseCode);
}
