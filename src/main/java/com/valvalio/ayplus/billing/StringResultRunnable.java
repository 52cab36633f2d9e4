/*
 * Delivers a string result to the listener as type 103, status 0. postResult also sends null
 * through here.
 */
package com.valvalio.ayplus.billing;

 final class StringResultRunnable implements Runnable
	{
		final BillingResultListener listener;
		final String message;

		StringResultRunnable(BillingResultListener listenerInstance, String message)
		{
			listener = listenerInstance;
			this.message = message;
		}

		@Override
		public final void run()
		{
			listener.onBillingStatus(103, 0, message);
		}
	}
