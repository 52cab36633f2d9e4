/*
 * Logs the billing dialog's neutral button click with the dialog and button index and does nothing
 * else, so no billing starts and removeDialog is not called.
 */
package com.valvalio.nemopuzzle;

import android.content.DialogInterface;

final class BillingNeutralListener implements DialogInterface.OnClickListener {

	final NemoPuzzleActivity activity;
	
	BillingNeutralListener(final NemoPuzzleActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		Logger.verbose(NemoPuzzleActivity.TAG, "billing dialog neutral onClick " + dialog +", " + which);
	}
}
