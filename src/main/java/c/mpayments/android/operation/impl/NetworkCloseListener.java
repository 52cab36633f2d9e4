/*
 * The Close button on the network dialog: it dismisses the dialog and reports onSuccess, so
 * closing without changing any setting still counts as success.
 */
package c.mpayments.android.operation.impl;

import android.view.View;

import c.mpayments.android.util.Logger;

class NetworkCloseListener implements View.OnClickListener {
	final ShowNetworkConfigOperation owner;
	
	NetworkCloseListener(ShowNetworkConfigOperation owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		Logger.debug("User choose 'Close' button.","ShowNetworkConfigOperation");					
		
		owner.dismissDialog();
		owner.getListener().onSuccess();
		
	}

}
