/*
 * Runnable that passes the message to the listener as status 103 with code 0, on whichever thread
 * runs it.
 */
package com.valvalio.ayplus.billing;

final class PurchaseMessageNotifier implements Runnable {
	final AYPLUSBilling billing;
	final BillingResultListener listener;
	final String message;
	
	PurchaseMessageNotifier(AYPLUSBilling self, BillingResultListener aListener, String aMessage) {
		billing = self;
		listener = aListener;
		message = aMessage;
	}
	
	public final void run() {
		listener.onBillingStatus(103, 0, message);
	}
}
