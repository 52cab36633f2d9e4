/*
 * Dismissing the message dialog with Back reports onSuccess, the same as Close, so a cancelled
 * message is not treated as a failure.
 */
package c.mpayments.android.operation.impl;

import android.content.DialogInterface;

import c.mpayments.android.util.Logger;

class ShowMessageCancelListener implements DialogInterface.OnCancelListener {

	final ShowMessageOperation owner;
	
	ShowMessageCancelListener(ShowMessageOperation o) {
		owner = o;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		Logger.debug("User canceled dialog by clicking 'back' button.","ShowMessageOperation");
		
		owner.getListener().onSuccess();
		
	}

}
