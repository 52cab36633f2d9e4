/*
 * Routes shortcut clicks by view id. The indicator toggles the shortcut panel, the four category
 * buttons rebuild the menu for their category, and any other id goes to handleShortcutItem as a
 * menu item.
 */
package com.valvalio.nemopuzzle;

import android.view.View;

final class ShortcutMenuClickListener implements View.OnClickListener {
    final NemoPuzzleActivity activity;

	ShortcutMenuClickListener(NemoPuzzleActivity activity) {
		this.activity = activity;
	}

    @Override
    public final void onClick(View v) {
    	final int id = v.getId();
    	
		switch (id) {
		case R.id.nemopuzzle_shortcut_indicator: {
			
			Logger.info(NemoPuzzleActivity.TAG, "Short button click ind " + id);	
			
			if(activity.trackingEnabled) {
				activity.tracker.a("Shortcut", "onClick", "Indicator");
			}
			
			
			if(activity.puzzleView != null) {
				activity.puzzleView.getPuzzleType();
			}
			
			if(activity.isShortcutPanelVisible()) {
				activity.hideShortcutPanel();
				activity.onWindowFocusChanged(true);
			} else {
				// Focus is reported lost before the panel opens and regained after it closes, so
				// the two branches mirror each other.
				activity.onWindowFocusChanged(false);
				NemoPuzzleActivity.prepareShortcutMenu(activity, id);
				NemoPuzzleActivity.showShortcutPanel(activity);
			}
			
			break;
		}
        case R.id.nemopuzzle_main_shortcut_puzzle_size:
        case R.id.nemopuzzle_main_shortcut_timer_type:
        case R.id.nemopuzzle_main_shortcut_game_type:
        case R.id.nemopuzzle_main_shortcut_image_source: {
        	// These ids only rebuild the menu contents for the chosen category; the panel's
        	// visibility is left as it is.
        	NemoPuzzleActivity.prepareShortcutMenu(activity, id);
        	break;
        }
        default:
        	NemoPuzzleActivity.handleShortcutItem(activity, id);
        }
	}
}
