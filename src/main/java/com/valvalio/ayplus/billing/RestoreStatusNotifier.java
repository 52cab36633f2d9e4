/*
 * Runnable that reports status 106 with the payload, using code 6 when the payload is null and
 * code 0 otherwise.
 */
package com.valvalio.ayplus.billing;

final class RestoreStatusNotifier implements Runnable {
	final AYPLUSBilling billing;
	final String payload;
	final BillingResultListener listener;
	
	RestoreStatusNotifier(AYPLUSBilling self, String aPayload, BillingResultListener aListener) {
		billing = self;
		payload = aPayload;
		listener = aListener;
	}
	
	public final void run() {
		if (payload == null) {
			listener.onBillingStatus(106, 6, payload);
		} else {
			listener.onBillingStatus(106, 0, payload);
		}
	}
}
