/*
 * Background thread that inserts one payment history record into the remote paymenthistory store,
 * reporting to AYPLUSBilling.appListener; run does not use the owner field.
 */
package com.valvalio.ayplus.billing;

import com.valvalio.ayplus.billing.params.PaymentHistory;

final class PaymentHistoryThread extends Thread {
	final CentiliPurchaseListener owner;
	final PaymentHistory historyData;

	PaymentHistoryThread(CentiliPurchaseListener owner, PaymentHistory historyData) {
		this.owner = owner;
		this.historyData = historyData;
	}

	@Override
	public final void run() {
		RemoteBillingDb billingRemoteDb = new RemoteBillingDb();
		billingRemoteDb.insertIntoRemote("paymenthistory", PaymentHistory.class, this.historyData, AYPLUSBilling.appListener);
	}
}
