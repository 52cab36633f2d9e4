/*
 * Cancel listener for the unsubscribe progress dialog. A back press stops the UnsubscribeService's
 * current operation, if there is one, and does nothing else.
 */
package c.mpayments.android.flow;

import android.content.DialogInterface;

import c.mpayments.android.util.Logger;

class UnsubscribeCancelListener implements DialogInterface.OnCancelListener {

	final UnsubscribeService controller;

	UnsubscribeCancelListener(UnsubscribeService controller) {
		this.controller = controller;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		Logger.log("User canceled unsubscribe by pressing 'back' on the progress dialog.");
		if (controller.getCurrentOperation() != null) {
			controller.getCurrentOperation().stop();
		}
	}

}
