/*
 * Button handler for the update prompt. On the positive button it picks the update route from the
 * integer version resource: 0 and 1 open the store page, 2 and 3 download the package into a cache
 * file under the download dialog, and other values do nothing. The negative button only turns
 * messages back on. Both buttons then cancel the prompt, which runs UpdateDialogCancelListener.
 */
package com.valvalio.nemopuzzle;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.valvalio.common.CacheDirs;
import com.valvalio.common.StoragePaths;

import java.io.File;

/**************************************************************
 * Update dialog button listener
 *************************************************************/
final class UpdateDialogListener implements DialogInterface.OnClickListener {
	
	final UpdateManager manager;
	private final String url;

	UpdateDialogListener(final UpdateManager manager, final String url) {
		this.manager = manager;
		this.url = url;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int what) {
		if (DialogInterface.BUTTON_POSITIVE == what) {
			int ver = this.manager.resources.getInteger(R.integer.version);
			Logger.verbose(UpdateManager.TAG, "Create update dialog click ver=" + ver);	
			
			if (this.manager.activity != null) {
				// Messages stay off while the store page or the download dialog takes over.
				this.manager.activity.allowMessages = false;
			}
			
			try {
				if (0 == ver || 1 == ver) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(this.manager.resources.getString(R.string.update_google_play_url)));
					Logger.debug(UpdateManager.TAG, "Create update dialog Start Activity " + this.manager.resources.getString(R.string.update_google_play_url));
					this.manager.activity.startActivity(intent);
				} else if (2 == ver || 3 == ver) {
					if (this.manager.activity != null) {
						// download dialog
						this.manager.activity.removeDialog(10);
					}
					
					// With no url in the update info, a no-update toast is shown instead of a
					// download.
					if (this.url != null) {
						UpdateManager.updateUrl = this.url;
						
						// getExternalCacheDir exists from API level 8; older systems use
						// StoragePaths.nemoPuzzleDir after CacheDirs.ensureDataDir runs.
						if (Build.VERSION.SDK_INT >= 8) {
							UpdateManager.apkFile = new File(this.manager.activity.getExternalCacheDir(), "cache_1");
						} else {
							CacheDirs.ensureDataDir(this.manager.activity);
							UpdateManager.apkFile = new File(StoragePaths.nemoPuzzleDir, "cache_1");
						}
						
						// Deletes a leftover file so no earlier download remains at apkFile.
						if (UpdateManager.apkFile.exists()) {
							UpdateManager.apkFile.delete();
						}
						
						// download dialog
						this.manager.activity.showDialog(10);
						UpdateManager.downloadTask = new UpdateDownloadTask(this.manager, (byte) 0);
						UpdateManager.downloadTask.execute();
					} else {
						CacheDirs.showNoUpdateToast(this.manager.activity.getApplicationContext());
					}
				}	
			} catch (Throwable e) {
				// Any failure becomes a toast; when no activity can open the store url, a fixed
				// message plus the lower-cased update label replaces the exception text.
				String msg = e.getMessage();
				if (e instanceof ActivityNotFoundException) {	
					msg = new StringBuilder(this.manager.resources.getString(R.string.nemopuzzle_update_activity_not_found))
						.append(this.manager.resources.getString(R.string.nemopuzzle_menu_str_update).toLowerCase()).toString();
				} 
				
				CacheDirs.showToast(this.manager.activity.getApplicationContext(), msg);
			}
			
			dialog.cancel();
		} else if (DialogInterface.BUTTON_NEGATIVE == what) {
			if (this.manager.activity != null) {
				this.manager.activity.allowMessages = true;
			}
			
			dialog.cancel();
		}
	}
}
