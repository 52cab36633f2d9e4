/*
 * Back on the widget dialog reports success to the callback, the same as the Close button. The
 * listener itself never dismisses the dialog.
 */
package c.mpayments.android.operation2;

import android.content.DialogInterface;

import c.mpayments.android.util.Logger;

/**
 * 
 * Cancel listener informing that the widget is closed
 */
class HtmlCancelListener implements DialogInterface.OnCancelListener {

	final ShowHtmlWidgetOperation operation;

	HtmlCancelListener(ShowHtmlWidgetOperation operation) {
		this.operation = operation;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		Logger.log("User canceled dialog by clicking 'back' button.", "ShowHtmlWidgetOperation");
		
		operation.getListener().onSuccess();
	}
}
