/*
 * Click handler that logs the clicked view and calls openFacebookPage, without any of the dialog
 * handling that LikeSnsClickListener does.
 */
package com.valvalio.nemopuzzle;

import android.view.View;

final class SnsLikeClickListener implements View.OnClickListener {
    final NemoPuzzleActivity activity;

	SnsLikeClickListener(NemoPuzzleActivity activity) {
		this.activity = activity;
	}

    @Override
    public final void onClick(View v) {
    	Logger.verbose(NemoPuzzleActivity.TAG, "sns like btn click "+ v);
    	activity.openFacebookPage();
    }
}
