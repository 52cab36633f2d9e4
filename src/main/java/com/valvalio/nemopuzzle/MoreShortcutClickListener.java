/*
 * Click handler for the More shortcut: it records a tracking event only when tracking is enabled,
 * then toggles the more page in either case.
 */
package com.valvalio.nemopuzzle;

import android.view.View;

final class MoreShortcutClickListener implements View.OnClickListener {
    final NemoPuzzleActivity activity;

	MoreShortcutClickListener(NemoPuzzleActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View arg0) {
		if(activity.trackingEnabled) {
			activity.tracker.a("Shortcut", "onClick", "More");
		}
		
		NemoPuzzleActivity.toggleMorePage(activity);
	}
}
