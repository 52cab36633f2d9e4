/*
 * Handles the login confirmation dialog's negative button by writing the saved x, y and time back
 * into the puzzle view, redisplaying the result with the bundle's showTimer flag, then dismissing
 * and removing dialog 9.
 */
package com.valvalio.nemopuzzle;

import android.content.DialogInterface;
import android.os.Bundle;

final class LoginCancelListener implements DialogInterface.OnClickListener {

	final NemoPuzzleActivity activity;
	private final Bundle bundle;
	
	LoginCancelListener(final NemoPuzzleActivity activity, final Bundle bundle) {
		this.activity = activity;
		this.bundle = bundle;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		Logger.verbose(NemoPuzzleActivity.TAG, "login sns cnf neg btn click " + dialog + ", " + which);
		// resume timing
		if(activity.puzzleView != null) {
			// Keys missing from the bundle read as 0, so the record would be written at 0,0 with
			// time 0.
			activity.puzzleView.writeRecord(bundle.getInt("x"), bundle.getInt("y"), bundle.getLong("time"));
		}
		
		activity.puzzleView.showResult(bundle.getBoolean("showTimer"));
						
		dialog.dismiss();
		activity.removeDialog(9);
	}
}
