/*
 * Cancel handler for the no-update information dialog: it turns activity messages back on and
 * removes dialog 11, the id showUpdateDialog uses, so the next showDialog(11) builds that dialog
 * anew.
 */
package com.valvalio.nemopuzzle;

import android.content.DialogInterface;

/**************************************************************
 * Check dialog cancel handler
 *************************************************************/
final class CheckDialogCancelListener implements DialogInterface.OnCancelListener {
	
	final UpdateManager manager;
	
	CheckDialogCancelListener(final UpdateManager manager) {
		this.manager = manager;
	}
	
    @Override
    public final void onCancel(final DialogInterface dialog) {
        if (this.manager.activity != null) {
    		this.manager.activity.allowMessages = true;
    		// update dialog
    		this.manager.activity.removeDialog(11);
    	} else {
    		Logger.warn(UpdateManager.TAG, "update dialog not remove");
    	}
    }
}
