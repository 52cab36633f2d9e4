/*
 * Starts play for the game id stored in the clicked Button's hint, passing the current image
 * source along as puzzleSize. It closes the record dialog afterwards on every path, including when
 * the view is not a Button.
 */
package com.valvalio.nemopuzzle;

import android.view.View;
import android.widget.Button;

final class PlayButtonClickListener implements View.OnClickListener {
    final NemoPuzzleActivity activity;

	PlayButtonClickListener(NemoPuzzleActivity activity) {
		this.activity = activity;
	}

    @Override
    public final void onClick(View v) {
    	Logger.verbose(NemoPuzzleActivity.TAG, "play btn click " + v);
    	if(v instanceof Button && activity.puzzleSettings != null) {
    		
    		final int puzzleSize = activity.puzzleSettings.getImageSource();
    		final String gid = (String) ((Button) v).getHint();
    		Logger.verbose(NemoPuzzleActivity.TAG, "play btn click gid=" + gid + ", " + puzzleSize);
    		
    		// A null hint skips play, but the dialog below is still dismissed and removed.
    		if(gid != null) {
    			NemoPuzzleActivity.handlePlayButtonClick(activity, puzzleSize, gid);
    		}
    	} else {
    		Logger.warn(NemoPuzzleActivity.TAG, "play btn click can not handle " + v);
    	}
    	
    	// dismiss the dialog
    	if(activity.recordDialog != null) {
    		activity.recordDialog.dismiss();
    	}
    	// Dialog id 0 is removed even when recordDialog is null, so the activity builds it afresh
    	// the next time it is shown.
    	activity.removeDialog(0);
    }
}
