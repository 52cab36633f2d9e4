/*
 * Handles the Close button on the HTML widget dialog by dismissing the dialog and then reporting
 * success to the operation's callback.
 */
package c.mpayments.android.operation2;

import android.view.View;

import c.mpayments.android.dialog.MessageDialog;

/**
 * 
 * Listener which closes the operator widget
 */
class CloseClickListener implements View.OnClickListener {

	final ShowHtmlWidgetOperation operation;

	final MessageDialog dialog;

	CloseClickListener(ShowHtmlWidgetOperation operation, MessageDialog dialog) {
		this.operation = operation;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();

		// Closing counts as success, not cancel, and HtmlCancelListener does the same for Back.
		operation.getListener().onSuccess();
	}
}
