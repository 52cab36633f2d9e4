/*
 * Handles the login confirmation dialog's positive button: when accountSdk exists and its session
 * is invalid, it starts a login whose outcome goes to SocialLoginResultListener with the same
 * bundle.
 */
package com.valvalio.nemopuzzle;

import android.content.DialogInterface;
import android.os.Bundle;

final class LoginConfirmListener implements DialogInterface.OnClickListener {

	final NemoPuzzleActivity activity;
	private final Bundle bundle;
	
	LoginConfirmListener(final NemoPuzzleActivity activity, final Bundle bundle) {
		this.activity = activity;
		this.bundle = bundle;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		Logger.verbose(NemoPuzzleActivity.TAG, "login sns cnf pos btn click " + dialog + ", " + which);
		// With no accountSdk or a valid session, no login starts and this path does not write the
		// bundle's record back.
		if(NemoPuzzleActivity.accountSdk != null && !NemoPuzzleActivity.accountSdk.isSessionValid(activity)) {
			// perform login
			NemoPuzzleActivity.accountSdk.login(activity, NemoPuzzleActivity.loginData, 
				new SocialLoginResultListener(this, bundle));
		}
								
		// Runs whether or not login started; only SocialLoginResultListener handles the login
		// outcome.
		dialog.dismiss();
		activity.removeDialog(9);
	}
}
