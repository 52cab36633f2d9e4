/*
 * Cancel handler for the download dialog: it stops the running download, closes the dialog and
 * turns activity messages back on.
 */
package com.valvalio.nemopuzzle;

import android.content.DialogInterface;

/**************************************************************
 * Download dialog cancel handler
 *************************************************************/
final class UpdateCancelListener implements DialogInterface.OnCancelListener {
	
	final UpdateManager manager;
	
	UpdateCancelListener(final UpdateManager manager) {
		this.manager = manager;
	}
	
    @Override
    public final void onCancel(final DialogInterface dialog) {
		// downloadTask must be non-null here; both its own cancelDownload and cancel(true) are
		// called to stop it.
		UpdateManager.downloadTask.cancelDownload();
		UpdateManager.downloadTask.cancel(true);
		dialog.dismiss();

		if (this.manager.activity != null) {
			this.manager.activity.allowMessages = true;
		}
    }
}
