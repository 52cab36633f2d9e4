/*
 * Receives the result of the social login started by LoginConfirmListener. For result code 0,
 * subcodes 0, 1 and 2 (success, failure, cancel) restore the puzzle record from the saved bundle,
 * reload achievements and downloads, check billing, and refresh the SNS layout and fcoin; failure
 * and cancel first show a long or short toast. When the puzzle view exists, every outcome ends
 * with showResult using the bundle's showTimer flag.
 */
package com.valvalio.nemopuzzle;

import android.os.Bundle;
import android.widget.Toast;

import com.valvalio.ayplus.social.AYPLUSSocialResultListener;

final class SocialLoginResultListener implements AYPLUSSocialResultListener {

	final LoginConfirmListener parent;
	private final Bundle bundle;
	
	SocialLoginResultListener(final LoginConfirmListener parent, final Bundle bundle) {
		this.parent = parent;
		this.bundle = bundle;
	}
	
	@Override
	public final void socialResult(int resultCode, int subCode, Object data) {
		Logger.verbose(NemoPuzzleActivity.TAG, "login sns cnf pos btn click " + resultCode + ", " + subCode + ", " + data);
		// Only resultCode 0 is handled; any other code skips every branch and goes straight to the
		// showResult call below.
		switch(resultCode) {
		case 0:	// successful result
			switch(subCode) {
			case 0: 		// login successful
				// The three handled subcodes run the same restore sequence; it is skipped when
				// puzzleView is null, though the failure and cancel toasts still show.
				if(parent.activity.puzzleView != null) {
					
					// restore timing
					parent.activity.puzzleView.writeRecord(bundle.getInt("x"), bundle.getInt("y"), bundle.getLong("time"));
					
					// load achievement
					parent.activity.loadAchievementAndDownload();
					
					// check billing
					parent.activity.checkBilling();
					
					// restore values
					parent.activity.refreshSnsLayout();
					NemoPuzzleActivity.refreshFcoin(parent.activity);
				}
				break;
			case 1:			// login failed
				DialogUtil.showToast(parent.activity, parent.activity.getResources().getString(R.string.nemopuzzle_msg_login_failed), 
					R.drawable.ic_dialog_alert, NemoPuzzleActivity.foregroundColor, 
					NemoPuzzleActivity.backgroundColor, Toast.LENGTH_LONG);
				if(parent.activity.puzzleView != null) {
					// resume timing
					parent.activity.puzzleView.writeRecord(bundle.getInt("x"), bundle.getInt("y"), bundle.getLong("time"));
					
					// load achievements/download
					parent.activity.loadAchievementAndDownload();
					
					// check billing
					parent.activity.checkBilling();

					// restore values
					parent.activity.refreshSnsLayout();
					NemoPuzzleActivity.refreshFcoin(parent.activity);
				}
				break;
			case 2: 		// login cancelled
				DialogUtil.showToast(parent.activity, parent.activity.getResources().getString(R.string.nemopuzzle_msg_login_canceled), 
					R.drawable.ic_dialog_alert, NemoPuzzleActivity.foregroundColor, 
					NemoPuzzleActivity.backgroundColor, Toast.LENGTH_SHORT);
				if(parent.activity.puzzleView != null) {
					// resume timing
					parent.activity.puzzleView.writeRecord(bundle.getInt("x"), bundle.getInt("y"), bundle.getLong("time"));
					
					// load achievements/download
					parent.activity.loadAchievementAndDownload();
					
					// check billing
					parent.activity.checkBilling();

					// restore values
					parent.activity.refreshSnsLayout();
					NemoPuzzleActivity.refreshFcoin(parent.activity);
				}
				break;
			// An unknown subcode only shows the failure toast: the record is not rewritten, and
			// achievements, billing and fcoin are not refreshed.
			default:
				DialogUtil.showToast(parent.activity, parent.activity.getResources().getString(R.string.nemopuzzle_msg_login_failed), 
					R.drawable.ic_dialog_alert, NemoPuzzleActivity.foregroundColor, 
					NemoPuzzleActivity.backgroundColor, Toast.LENGTH_LONG);
				break;
			}
			break;
		}
		// Runs after every branch, so the result reappears whatever the login outcome; a missing
		// showTimer key reads as false.
		if(parent.activity.puzzleView != null) {
			parent.activity.puzzleView.showResult(bundle.getBoolean("showTimer"));
		}
	}
}
