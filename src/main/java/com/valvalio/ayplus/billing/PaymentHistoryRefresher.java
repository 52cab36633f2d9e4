/*
 * Worker thread that runs a remote "paymenthistory" select with the given PaymentHistory and then
 * posts status 104. The quantity it posts is read from the same request object that was passed to
 * selectFromRemote.
 */
package com.valvalio.ayplus.billing;

import com.valvalio.ayplus.billing.params.PaymentHistory;

final class PaymentHistoryRefresher extends Thread {
	final AYPLUSBilling billing;
	final BillingResultListener listener;
	final PaymentHistory request;
	
	PaymentHistoryRefresher(AYPLUSBilling self, PaymentHistory someHistory, BillingResultListener aListener) {
		billing = self;
		request = someHistory;
		listener = aListener;
	}
	
	public final void run() {
		RemoteBillingDb db = new RemoteBillingDb();
		db.selectFromRemote("paymenthistory", PaymentHistory.class, request, 104, listener);
		AYPLUSBilling.postResult(billing, listener, 104, request.getQuantity(), null);
	}
}
