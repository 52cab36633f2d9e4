/*
 * The Close button of ShowMessageOperation's dialog: it reports onSuccess to the operation's
 * current listener.
 */
package c.mpayments.android.operation.impl;

import android.view.View;

import c.mpayments.android.util.Logger;

class ShowMessageCloseListener implements View.OnClickListener {
	
	final ShowMessageOperation owner;
	
	ShowMessageCloseListener(ShowMessageOperation o) {
		owner = o;
	}

	@Override
	public void onClick(View v) {
		Logger.debug("User clicked 'Close' button","ShowMessageOperation");
		
		owner.getListener().onSuccess();
	}

}
