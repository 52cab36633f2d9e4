/*
 * Touch handler for the more-page WebView. It first hides the activity's control and shortcut
 * panels, then gives the touched view focus on press or release.
 */
package com.valvalio.nemopuzzle;

import android.view.MotionEvent;
import android.view.View;

/**
 * more page view touch event listener
 * 
 */
final class MorePageTouchListener implements View.OnTouchListener {

	// hold owner controller
	final MorePageController owner;

	/**
	 * Constructor
	 */
	MorePageTouchListener(MorePageController controller) {
		this.owner = controller;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		// hide control panels
		if( (owner.activity != null) ) {
			if( owner.activity.isControlPanelVisible() ||
				owner.activity.isShortcutPanelVisible() ) {

				if( owner.activity.isControlPanelVisible() ) {
					owner.activity.hideControlPanel();
				}
				if( owner.activity.isShortcutPanelVisible() ) {
					owner.activity.hideShortcutPanel();
				}
			}
		}

		// check action
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_UP:
				if (!view.hasFocus()) {
					view.requestFocus();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				break;
		}

		// Returning false leaves the event unconsumed, so the WebView still scrolls and handles
		// taps itself.
		return false;
	}
	
}
