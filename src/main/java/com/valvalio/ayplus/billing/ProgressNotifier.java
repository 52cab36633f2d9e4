/*
 * Runnable that turns an integer result into a status-105 callback. Non-negative results pass
 * through with code 0, -2 gives code 203, and any other negative result gives code 6 with -1.
 */
package com.valvalio.ayplus.billing;

final class ProgressNotifier implements Runnable {
	final AYPLUSBilling billing;
	final int result;
	final BillingResultListener listener;
	
	ProgressNotifier(AYPLUSBilling self, int aResult, BillingResultListener aListener) {
		billing = self;
		result = aResult;
		listener = aListener;
	}
	
	public final void run() {
		if (result >= 0) {
			listener.onBillingStatus(105, 0, result);
		} else {
			if (result == -2) {
				listener.onBillingStatus(105, 203, -2);
			} else {
				listener.onBillingStatus(105, 6, -1);
			}
		}
	}
}
