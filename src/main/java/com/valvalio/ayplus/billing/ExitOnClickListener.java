/*
 * Ends the whole process when the dialog's positive button is pressed, and other buttons do
 * nothing.
 */
package com.valvalio.ayplus.billing;

import android.content.DialogInterface;

 final class ExitOnClickListener implements DialogInterface.OnClickListener
	{
		final BillingAdaptor adaptor;
		ExitOnClickListener(final BillingAdaptor billingAdaptor)
		{
			adaptor = billingAdaptor;
		}

		@Override
		public final void onClick(final DialogInterface dialog, final int whichButton)
		{
			// -1 is DialogInterface.BUTTON_POSITIVE.
			if(whichButton == -1)
			{
				System.exit(0);
			}
		}
	}
