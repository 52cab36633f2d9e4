package com.valvalio.nemopuzzle;

import android.view.View;

final class MenuClickListener implements View.OnClickListener {

	final NemoPuzzleActivity activity;
	
	MenuClickListener(final NemoPuzzleActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final View view) {
		final int id = view.getId();
		final boolean animating = activity.puzzleView != null ? 
			activity.puzzleView.hasStateFlag(0) : false;
		
		// Clicks are dropped while hasStateFlag(0) is true; a missing puzzle view counts as not
		// animating.
		if(animating)
			return;
		
		switch(id) {
		case R.id.nemopuzzle_main_menu_indicator:
			// tracking
			if(activity.trackingEnabled)
				activity.tracker.a(	"ControlPanel", "onClick", "ControlButton");
			
			// show or hide control panel
			if(activity.isControlPanelVisible()) {
				// Focus is reported true after the panel hides, and false before it shows with
				// fresh shortcut buttons.
				activity.hideControlPanel();
				activity.onWindowFocusChanged(true);
			} else {
				activity.onWindowFocusChanged(false);
				activity.updateShortcutButtons();
				activity.showControlPanel();
			}
			break;
		default:
			// Every other id is handled as a control panel item.
			activity.handleControlPanelItem(id);
			break;
		}
	}
}
