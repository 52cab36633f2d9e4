/*
 * Delivers a list result as type 101: status 6 with null when there is no list, otherwise status 0
 * with the list.
 */
package com.valvalio.ayplus.billing;

import java.util.ArrayList;

 final class ListResultRunnable implements Runnable
	{
		final BillingResultListener listener;
		final ArrayList agents;

		ListResultRunnable(ArrayList agents, BillingResultListener listener)
		{
			this.agents = agents;
			this.listener = listener;
		}

		@Override
		public final void run()
		{
			if(agents == null)
				listener.onBillingStatus(101, 6, agents);
			else
				listener.onBillingStatus(101, 0, agents);
		}
	}
