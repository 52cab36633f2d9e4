/*
 * Closes the sign-in dialog when its close button is tapped: tells the listener of the cancel,
 * hides any showing spinner, then dismisses the dialog.
 */
package com.valvalio.ayplus.social;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
	
	final SnsLoginDialog dialog;
	
	CloseClickListener(SnsLoginDialog snsLoginDialog) {
		dialog = snsLoginDialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.listener.onCancel();
		if (dialog.spinner != null && dialog.spinner.isShowing()) {
			dialog.spinner.dismiss();
		}
		
		dialog.dismiss();
	}
}
