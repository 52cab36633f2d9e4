/*
 * Resets the stored record through the activity, then dismisses the record dialog if present. It
 * removes dialog id 0 so the dialog is created afresh next time.
 */
package com.valvalio.nemopuzzle;

import android.view.View;

final class ResetDialogClickListener implements View.OnClickListener {
    final NemoPuzzleActivity activity;

	ResetDialogClickListener(NemoPuzzleActivity activity) {
		this.activity = activity;
	}

    @Override
    public final void onClick(View v) {
    	NemoPuzzleActivity.resetRecord(activity);
    	if(activity.recordDialog != null) {
    		activity.recordDialog.dismiss();
    	}
    	activity.removeDialog(0);
    }
}
