/*
 * The Network settings button: it opens the system wireless settings screen, dismisses the dialog,
 * and reports onSuccess without waiting to see what the user changes.
 */
package c.mpayments.android.operation.impl;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import c.mpayments.android.util.Logger;

class NetworkSettingsListener implements View.OnClickListener {
	final ShowNetworkConfigOperation owner;
	
	NetworkSettingsListener(ShowNetworkConfigOperation o) {
		owner = o;
	}

	@Override
	public void onClick(View v) {
		Logger.debug("User choose 'Network settings' button.","ShowNetworkConfigOperation");
		Intent i = new Intent(Settings.ACTION_WIRELESS_SETTINGS); 
		
		// The owner's controller context starts the settings activity.
		owner.getPayment().getContext().startActivity(i);
		owner.dismissDialog();
		owner.getListener().onSuccess();
	}

}
