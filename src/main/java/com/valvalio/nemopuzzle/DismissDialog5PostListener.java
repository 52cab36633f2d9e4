package com.valvalio.nemopuzzle;

import android.content.DialogInterface;

final class DismissDialog5PostListener implements DialogInterface.OnClickListener {

	final NemoPuzzleActivity activity;
	
	DismissDialog5PostListener(final NemoPuzzleActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		if(activity.rootView != null) {
			// restartGame is queued on rootView and runs after this handler and the dismissal
			// finish.
			activity.rootView.post(new DelayedUpdateRunnable(this));
		}
		dialog.dismiss();
		activity.removeDialog(5);
	}
}
