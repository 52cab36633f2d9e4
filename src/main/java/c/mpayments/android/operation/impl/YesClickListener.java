/*
 * The Yes button on the SMS confirmation dialog: it clears dialogShown so recreate will not reopen
 * the dialog, dismisses it, and sends the SMS. The result is reported later through the owner's
 * SMS receiver and handler, not here.
 */
package c.mpayments.android.operation.impl;

import android.view.View;

import c.mpayments.android.dialog.MessageDialog;
import c.mpayments.android.util.Logger;

class YesClickListener implements View.OnClickListener {
	
	 final SmsSendOperation owner;
	 final MessageDialog dialog;
	 
	 YesClickListener(SmsSendOperation o, MessageDialog d) {
		 owner = o;
		 dialog = d;
	 }

	@Override
	public void onClick(View v) {
		Logger.debug("User clicked 'Yes'", "ShowConfirmationDialogOperation");
		owner.dialogShown = false;
		
		dialog.dismiss();
		
		//Sending the message:
		owner.sendSms();
		 } 
}
