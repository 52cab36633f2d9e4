/*
 * The No button on the SMS confirmation dialog. It clears dialogShown first so a later recreate
 * will not reopen the dialog. It then dismisses the dialog and reports onCanceled. No SMS is sent.
 */
package c.mpayments.android.operation.impl;

import android.view.View;

import c.mpayments.android.dialog.MessageDialog;
import c.mpayments.android.util.Logger;

class NoClickListener implements View.OnClickListener {
	
	final SmsSendOperation owner;
	final MessageDialog dialog;
	
	NoClickListener(SmsSendOperation o, MessageDialog d) {
		owner = o;
		dialog = d;
	}

	@Override
	public void onClick(View v) {
		
		Logger.debug("User clicked 'No'","ShowConfirmationDialogOperation");
		owner.dialogShown=false;
		
		dialog.dismiss();			
		
		Logger.debug("Notifying handler with 'onCanceled()' signal.","ShowConfirmationDialogOperation");
		owner.getListener().onCanceled();			
		
	 } 
}
