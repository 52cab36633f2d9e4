package com.valvalio.nemopuzzle;

import android.view.View;

/**
 * more page view click event listener
 * 
 */
final class MorePageClickListener implements View.OnClickListener{

	// hold owner controller
	final MorePageController owner;

	/**
	 * Constructor
	 */
	MorePageClickListener(MorePageController controller) {
		this.owner = controller;
	}

	@Override
	public final void onClick(View v) {
		// Bound to the reload button. Reloads the page URL with the cache cleared.
		owner.reload();
	}
	
}
