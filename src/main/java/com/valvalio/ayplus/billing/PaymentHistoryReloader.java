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
		RemoteDbAccess db = new RemoteDbAccess();
		// Pushes request to the remote "paymenthistory" table first, then reports its quantity
		// under 105.
		db.updateRemote("paymenthistory", PaymentHistory.class, request, listener);
		billing.onDbUpdateStatus(listener, 105, request.getQuantity(), null);			
	}
}
