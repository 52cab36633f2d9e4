/*
 * Runs the in-app update flow for NemoPuzzleActivity. checkForUpdate or checkForUpdateIfDue
 * records the check time and starts an UpdateCheckTask. showUpdateDialog shows dialog 11, whose
 * content createUpdateDialog builds from the static updateInfo bundle, and the prompt's listener
 * either opens the store or starts an UpdateDownloadTask under dialog 10, the download dialog,
 * whose state the onDownload methods and updateDownloadProgress change. Dialogs, tasks,
 * updateInfo, the url and the apk file are static, so every manager instance shares them;
 * dismissAll tears them down.
 */
package com.valvalio.nemopuzzle;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;

/**************************************************************
 * Update manager
 *************************************************************/
public class UpdateManager {
	static final String TAG = UpdateManager.class.getName();

	/**
	 * Result of the last check; createUpdateDialog reads is_update, update_url and
	 * show_update_dialog from it.
	 */
	static Bundle updateInfo = null;
	
	/**
	 * Built by createUpdateDialog and kept until dismissAll clears it.
	 */
	private static AlertDialog updateDialog = null;
	
	/**
	 * Built once by createInstallDialog and reused until dismissAll clears it.
	 */
	private static ProgressDialog downloadDialog = null;
	
	static String updateUrl = null;
	
	/**
	 * Target file of the download and source of the install intent; set by UpdateDialogListener.
	 */
	static File apkFile = null;
	
	static UpdateDownloadTask downloadTask = null;
	
	/**
	 * Non-null while a check runs; checkForUpdate refuses to start a second one until it is
	 * cleared.
	 */
	protected static UpdateCheckTask checkTask = null;
	
	NemoPuzzleActivity activity = null;
	
	Handler handler = null;
	
	Resources resources = null;
	
    /**
     * One listener serves both download dialog buttons and tells them apart by the button code.
     */
    private DialogInterface.OnClickListener installListener = new UpdateInstallListener(this);

    private DialogInterface.OnCancelListener cancelListener = new UpdateCancelListener(this);
	
	/**
	 * Constructor 
	 */
	UpdateManager(final NemoPuzzleActivity activity) throws PuzzleException {
		// Null is rejected; the activity's handler and resources are captured once here.
		if (activity == null || !(activity instanceof NemoPuzzleActivity)) {
			throw new PuzzleException("Illegal Argument " + activity);
		}
		
		this.activity = activity;	
		this.resources = this.activity.getResources();
		this.handler = this.activity.handler;
	}
	
    
    /**
     * Each static piece is cleared after it is closed or cancelled, so later create calls build
     * fresh dialogs and a later check may start; removeDialog drops the activity's managed copies
     * of dialogs 11 and 10.
     */
    protected final void dismissAll() {
		if (updateInfo != null) {
			updateInfo.clear();
			updateInfo = null;
		}
		
		if (updateDialog != null) {
			updateDialog.dismiss();
			// update dialog
			this.activity.removeDialog(11);
			updateDialog = null;
		}
		
		if (downloadDialog != null) {
			downloadDialog.dismiss();
			// download dialog
			this.activity.removeDialog(10);
			
			downloadDialog = null;
		}
		
		if (checkTask != null) {
			checkTask.cancelCheck();
			checkTask.cancel(true);
			checkTask = null;
		}

		if (downloadTask != null) {
			downloadTask.cancelDownload();
			downloadTask.cancel(true);
			downloadTask = null;
		}
    }
	
	protected final void updateDownloadProgress(final Message message) {
		if (downloadDialog != null) {
			Logger.verbose(TAG, "Update download progress");
			// arg1 carries the percentage, which maps directly onto the dialog's maximum of 100.
			int percent = message.arg1;	
			
			downloadDialog.setMessage(this.resources.getString(R.string.nemopuzzle_update_downloading));
			downloadDialog.setProgress(percent);
			// The install button stays disabled while the download runs; getButton returns a
			// button only after the dialog has been shown.
			downloadDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
		} else {
			Logger.warn(TAG, "Not Update download progress");
		}
	}
	
	/** 
	 * Check for update 
	 */
	protected final void checkForUpdate(final boolean testOnly, final boolean showProgress, final UpdateCallback cb) {
		if (this.activity == null) {
			Logger.warn(TAG, "Check update failed! null activity");
		} else {
			final Context context = this.activity.getApplicationContext();			
			if (context == null) {
				Logger.warn(TAG, "Check update failed! null context");
			} else if (checkTask != null) {
				Logger.warn(TAG, "Check update task not null");
			} else {
				SharedPreferences preference = context.getSharedPreferences(context.getResources().getString(R.string.nemopuzzle_pref_name), Context.MODE_PRIVATE);
				if (preference != null) {
					// The time is stored before the task starts, so an attempt counts as a check
					// for the due rule even if it then fails.
					preference.edit().putLong(this.resources.getString(R.string.nemopuzzle_pref_key_last_update_time), System.currentTimeMillis()).commit();
				} else {
					Logger.warn(TAG, "Check update failed! null preference");
				}
				
				checkTask = new UpdateCheckTask(this, testOnly, showProgress, cb);
				checkTask.execute();
			}
		}
	}
	
	/**
	 * Check for update if update time is due
	 */
	protected final boolean checkForUpdateIfDue(final UpdateCallback cb) {
		boolean checked = false;
		
		if (this.activity == null) {
			Logger.warn(TAG, "Check update failed! null activity");
		} else {
			final Context context = this.activity.getApplicationContext();			
			if (context == null) {
				Logger.warn(TAG, "Check update failed! null context");
			} else {
				SharedPreferences preference = context.getSharedPreferences(context.getResources().getString(R.string.nemopuzzle_pref_name), Context.MODE_PRIVATE);
				if (preference != null) {
					final long current = System.currentTimeMillis();
					// -1 means no check was ever stored. Example: last = 1,000,000,000 gives a due
					// time of 2,209,600,000; a current time below that, including one set back
					// before last, skips the check, and one at or above it runs a check.
					final long last = preference.getLong(this.resources.getString(R.string.nemopuzzle_pref_key_last_update_time), -1);	
					
					// check again 14 days after the last check
					if (last >= 0 && current < last + 1209600000L) {
						Logger.verbose(TAG, "Check update no");
					} else {
						Logger.verbose(TAG, "Check update auto");
						// An automatic check passes false for both testOnly and showProgress.
						this.checkForUpdate(false, false, cb);
						checked = true;
					}
				} else {
					Logger.warn(TAG, "Check update failed! null preference");
				}
			}
		}
		
		return checked;
	}
	
	/**
	 * Create dialog for update install
	 * @return the download dialog, or null without activity
	 */
	protected final AlertDialog createInstallDialog() {
		// ProgressDialog is a subclass of AlertDialog, so the download dialog is returned through
		// this type.
		ProgressDialog dialog = null;

		if (this.activity == null) {
			Logger.warn(TAG, "Create update install dialog failed! null activity");
		} else {
			Logger.verbose(TAG, "Create update install dialog");
			// Built once and reused; progress and button state come from the onDownload methods,
			// not from here.
			if (downloadDialog == null) {
				downloadDialog = new ProgressDialog(this.activity);
				downloadDialog.setTitle(R.string.nemopuzzle_menu_str_update);
				downloadDialog.setMessage(this.resources.getString(R.string.nemopuzzle_update_downloading));
				downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				downloadDialog.setMax(100);									
				// Both buttons share installListener; onDownloadStarted disables the install
				// button and onDownloadSucceeded enables it.
				downloadDialog.setButton(AlertDialog.BUTTON_POSITIVE, this.resources.getString(R.string.nemopuzzle_update_install), this.installListener);	
				downloadDialog.setButton(AlertDialog.BUTTON_NEGATIVE, this.resources.getString(R.string.nemopuzzle_dialog_button_str_cancel), this.installListener);					
		        downloadDialog.setOnCancelListener(this.cancelListener);
			    
			}
			dialog = downloadDialog;
		}
		
		return dialog;
	}
	
	/**
	 * Create dialog for update
	 * @return the update dialog, or null on failure
	 */
	protected final AlertDialog createUpdateDialog() {
		AlertDialog dialog = null;

		if (updateInfo == null || this.activity == null) {
			Logger.warn(TAG, "Create update dialog failed! " + updateInfo + ", " + this.activity);
		} else {
			try {	
				// Bundle.getBoolean gives false for a missing key, so an absent is_update leads to
				// the no-update branch.
				boolean isUpdate = updateInfo.getBoolean("is_update");
				String url = updateInfo.getString("update_url");
				// Defaults to true, so only an explicit false suppresses the no-update message.
				boolean showDialog = updateInfo.getBoolean("show_update_dialog", true);
				
				Logger.verbose(TAG, "Create update dialog " + isUpdate + ", " + url + ", " + showDialog);
				if (isUpdate) {
					// One UpdateDialogListener serves both buttons of the prompt and carries the
					// url into the download step.
					DialogInterface.OnClickListener listener = new UpdateDialogListener(this, url);

					updateDialog = new AlertDialog.Builder(this.activity)
						.setTitle(R.string.nemopuzzle_update_title)
						.setMessage(R.string.nemopuzzle_update_content)
				        .setOnCancelListener(new UpdateDialogCancelListener(this))
						.setPositiveButton(R.string.nemopuzzle_menu_str_update, listener)
						.setNegativeButton(R.string.nemopuzzle_dialog_button_str_cancel, listener)
			        	.create();
				} else {
					if (showDialog) {
						DialogInterface.OnClickListener listener = new CheckDialogListener(this);

						updateDialog = new AlertDialog.Builder(this.activity)
							.setTitle(R.string.nemopuzzle_dialog_title_information)
							.setMessage(R.string.nemopuzzle_update_content_none)
				            .setOnCancelListener(new CheckDialogCancelListener(this))
							.setPositiveButton(R.string.nemopuzzle_dialog_button_str_ok, listener)
				        	.create();
					}
				}
			} catch (Throwable e) {
				// Any failure while building leaves no dialog, and null is returned.
				updateDialog = null;
			}
			dialog = updateDialog;
		}
		
		return dialog;
	}


	/**
	 * Start download
	 */
	protected final void onDownloadStarted() {
		if (downloadDialog != null) {
			Logger.verbose(TAG, "Start update download");
			
			downloadDialog.setMessage(this.resources.getString(R.string.nemopuzzle_update_downloading));
			downloadDialog.setProgress(0);
			// Progress restarts at 0, and install stays disabled until onDownloadSucceeded.
			downloadDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
		} else {
			Logger.warn(TAG, "Not start update download");
		}
	}
	
	/**
	 * Download success
	 */
	protected final void onDownloadSucceeded() {
		if (downloadDialog != null) {
			Logger.verbose(TAG, "Download update success");
			downloadDialog.setMessage(this.resources.getString(R.string.nemopuzzle_update_downloaded));
			downloadDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
		} else {
			Logger.warn(TAG, "Not Download update success");
		}
	}
	
	/**
	 * Download failed
	 */
	protected final void onDownloadFailed() {
		if (downloadDialog != null) {
			Logger.verbose(TAG, "Download update fail");
			downloadDialog.setMessage(this.resources.getString(R.string.nemopuzzle_update_download_fail));
			// After a failure the negative button becomes a close button, and install stays
			// disabled.
			downloadDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setText(R.string.nemopuzzle_update_close);
		} else {
			Logger.warn(TAG, "Not Download update fail");
		}
	}

    /** Show update dialog */
	protected final void showUpdateDialog() {
		// A running check is cancelled and cleared first, so the next checkForUpdate can start a
		// new one.
		if (checkTask != null) {
			checkTask.cancelCheck();
			checkTask.cancel(true);
			checkTask = null;
		}
		if (this.activity != null) {							
			// Messages stay off until a cancel listener of dialog 11 turns them back on.
			this.activity.allowMessages = false;
			// update dialog
			this.activity.showDialog(11);
		} else {
			Logger.warn(TAG, "show update dialog failed! null activity");
		}
	}
	
    /** show check dialog */
	protected final void showCheckDialog() {
		if (this.activity != null) {
			Logger.verbose(TAG, "Check update dialog");
			this.activity.allowMessages = false;
			// check dialog
			this.activity.showDialog(12);
		} else {
			Logger.warn(TAG, "Not Check update dialog");
		}
	}
	
	/**
     * Remove check dialog
	 */
	protected final void removeCheckDialog() {
		if (this.activity != null) {
			Logger.verbose(TAG, "Remove check update dialog");
			this.activity.allowMessages = false;
			// check dialog
			this.activity.removeDialog(12);
		} else {
			Logger.warn(TAG, "Not Remove check update dialog");
		}
	}
}
