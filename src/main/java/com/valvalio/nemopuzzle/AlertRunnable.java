/*
 * Runnable that, when run, shows a toast with the alert icon, the given message and the activity's
 * shared foreground and background colors, so an alert can be posted to a handler and shown later
 * on its thread.
 */
package com.valvalio.nemopuzzle;

/**************************************************************
 * Shows an alert message
 *************************************************************/
final class AlertRunnable implements Runnable {
	
	final NemoPuzzleActivity activity;
	private final String message;
	private final int iconResId;
	
	AlertRunnable(final NemoPuzzleActivity activity, final String message) {
		this.activity = activity;
		this.message = message;
		this.iconResId = R.drawable.ic_dialog_alert;
	}
	
	@Override
	public final void run() {
		DialogUtil.showToast(this.activity, this.message, 
				this.iconResId, NemoPuzzleActivity.foregroundColor, NemoPuzzleActivity.backgroundColor, 0);
	}
}
