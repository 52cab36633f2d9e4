/*
 * Handles type 103 results from the payment options screen and turns them into a purchase or a
 * type 102 status for the app's listener. On success it sets the adaptor's agentIndex and calls
 * showPaymentAgentDialog. Statuses 201 and 202 are also stored as the billing error code, which
 * makes postResult drop the next posted result.
 */
package com.valvalio.ayplus.billing;

import com.valvalio.ayplus.AyLog;

final class QueryResultListener implements BillingResultListener {
	final BillingAdaptor adaptor;
	final BillingResultListener listener;

	QueryResultListener(final BillingAdaptor billingAdaptor,
			final BillingResultListener resultListener) {
		this.adaptor = billingAdaptor;
		this.listener = resultListener;
	}

	@Override
	public final void onBillingStatus(final int type, final int status,
			final Object param) {
		if (type == 103) 
		{
			if (status == 0) 
			{
				AyLog.debug(BillingAdaptor.TAG, "Listener RESULT_OK");
				if ((AYPLUSBilling.m_iabparams == null)
						|| (AYPLUSBilling.m_iabparams.getCurrency() == null)) {
					AyLog.error(BillingAdaptor.TAG, "Get data error");
				} else {
					if (adaptor.payAgent
							.equalsIgnoreCase(PayChannel.ALLPAYAGENTS
									.toString())) {
						// For all agents the result is "index|agent", so "2|CENTILI" gives index 2
						// and agent CENTILI. Otherwise it is an Integer index.
						String[] queries = ((String) param).split(
								"\\|", -1);
						adaptor.agentIndex = Integer
								.parseInt(queries[0]);
						adaptor.showPaymentAgentDialog(listener, queries[1]);
					} else {
						adaptor.agentIndex = ((Integer) param)
								.intValue();
						adaptor.showPaymentAgentDialog(listener,
								adaptor.payAgent);
					}
				}
			} else if (status == 201) {
				AYPLUSBilling
						.getBillingInstance().
						setErrorCode(201);
				listener.onBillingStatus(102,
						201, null);
			} else if (status == 202) {
				AYPLUSBilling
						.getBillingInstance().
						setErrorCode(202);
				listener.onBillingStatus(102,
						202, null);
			} else if (status == 1)
				listener.onBillingStatus(102,
						1, null);
			else if (status == 206) {
				int counts = Integer.valueOf(((Integer) param)
						.intValue());
				listener.onBillingStatus(102,
						206, Integer.valueOf(counts));
			} else {
				listener.onBillingStatus(102,
						6, null);
			}
		}
	}
}
