/*
 * Tapping the shortcut bar hides whichever of the control and shortcut panels is visible, and
 * returns from the more page to the main view if it is shown. Unlike the touch listener, it does
 * not report a focus change, and with nothing open it does nothing.
 */
package com.valvalio.nemopuzzle;

import android.view.View;

final class ShortcutBarClickListener implements View.OnClickListener {
    final NemoPuzzleActivity activity;

	ShortcutBarClickListener(NemoPuzzleActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View arg0) {
		if((activity.isControlPanelVisible()
				|| activity.isShortcutPanelVisible())) {
			
			if(activity.isControlPanelVisible()) {
				activity.hideControlPanel();
			}
			
			
			if(activity.isShortcutPanelVisible()) {
				activity.hideShortcutPanel();
			}
		}
		if(activity.isMorePageShown()) {
			activity.restoreMainView();
		}
	}
}
