/*
 * Starts a billing restore in a fixed order: it turns allowMessages off, switches the billing
 * dialog to its restoring text with flags true, true, false, and only then calls restoreBilling.
 * The dialog therefore already shows the restoring state when the restore begins.
 */
package com.valvalio.nemopuzzle;

import android.view.View;

final class RestoreBillingClickListener implements View.OnClickListener {
    final NemoPuzzleActivity activity;

	RestoreBillingClickListener(NemoPuzzleActivity activity) {
		this.activity = activity;
	}

    @Override
    public final void onClick(View v) {
    	Logger.verbose(NemoPuzzleActivity.TAG, "restore billing btn click " + v);
		activity.allowMessages = false;
    	activity.updateBillingDialog(activity.getResources().getString(R.string.nemopuzzle_billing_btn_restoring), true, true, false);
		NemoPuzzleActivity.restoreBilling(activity);
    }
}
