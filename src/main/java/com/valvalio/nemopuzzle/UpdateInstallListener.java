/*
 * Button handler shared by both buttons of the download dialog: the positive (install) button
 * hands apkFile to the system package installer, the negative button stops the download, and
 * either way the dialog is dismissed.
 */
package com.valvalio.nemopuzzle;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**************************************************************
 * Update install dialog listener
 *************************************************************/
final class UpdateInstallListener implements DialogInterface.OnClickListener {
	
	final UpdateManager manager;
	
	UpdateInstallListener(final UpdateManager manager) {
		this.manager = manager;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int what) {
		if (DialogInterface.BUTTON_POSITIVE == what) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
		    // The package archive MIME type makes the view intent open the installer.
		    intent.setDataAndType(Uri.fromFile(UpdateManager.apkFile), "application/vnd.android.package-archive");			
			if (this.manager.activity != null) {
				this.manager.activity.allowMessages = false;
				this.manager.activity.startActivity(intent);
			} else {
				Logger.warn(UpdateManager.TAG, "Start Activity failed! null activity");
			}
		} else if (DialogInterface.BUTTON_NEGATIVE == what) {
			// downloadTask must be non-null; messages come back on because no installer takes
			// over.
			UpdateManager.downloadTask.cancelDownload();
			UpdateManager.downloadTask.cancel(true);
			
			
			if (this.manager.activity != null) {
				this.manager.activity.allowMessages = true;
			}
		}
		
		// dismiss, unlike cancel, does not run the dialog's cancel listener.
		dialog.dismiss();
	}
}
