/*
 * Reports an empty string result to the listener as type 103, status 0, with null data.
 */
package com.valvalio.ayplus.billing;

 final class EmptyResultRunnable implements Runnable
	{
		final BillingResultListener listener;

		EmptyResultRunnable(BillingResultListener listenerInstance)
		{
			listener = listenerInstance;
		}

		@Override
		public final void run()
		{
			listener.onBillingStatus(103, 0, null);
		}
	}
