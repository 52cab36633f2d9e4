/*
 * Delivers a numeric outcome to the listener as type 102. UNSET_ID becomes status 6, -3 becomes
 * status 206 with the Integer payload, and PROTOCOL_VERSION becomes 204. Any other code delivers
 * nothing.
 */
package com.valvalio.ayplus.billing;

final class CodeResultRunnable implements Runnable
	{
		 final int code;
		 final BillingResultListener listener;
		 final Object payload;

		 CodeResultRunnable( int payCode, BillingResultListener listener, Object obj) {
			 this.code = payCode;
			 this.listener = listener;
			 this.payload =  obj;
		 }

		@Override
		public final void run()
		{
			if(code == BillingConstants.UNSET_ID)
			{
				listener.onBillingStatus(102, 6, null);
			} 
			else if ( code == -3 ) 
			{
				int res = Integer.valueOf(((Integer) payload).intValue());
				listener.onBillingStatus(102, 206, res );
			}
			else if(code == BillingConstants.PROTOCOL_VERSION)
			{
				listener.onBillingStatus(102, 204, null);
			}
		}
	}
