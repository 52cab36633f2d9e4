/*
 * Worker thread that writes the given PaymentHistory to the remote "paymenthistory" store through
 * updateRemote. It then posts status 105 with the request's quantity to the listener.
 */
package com.valvalio.ayplus.billing;

import com.valvalio.ayplus.billing.params.PaymentHistory;

final class PaymentHistoryReloader extends Thread {
	final AYPLUSBilling billing;
	final BillingResultListener listener;
	final PaymentHistory request;
	
	PaymentHistoryReloader(AYPLUSBilling self, PaymentHistory someHistory, BillingResultListener aListener) {
		billing = self;
		request = someHistory;
		listener = aListener;
	}
	
	public final void run() {
		RemoteBillingDb db = new RemoteBillingDb();
		db.updateRemote("paymenthistory", PaymentHistory.class, request, listener);
		AYPLUSBilling.postResult(billing, listener, 105, request.getQuantity(), null);			
	}
}
