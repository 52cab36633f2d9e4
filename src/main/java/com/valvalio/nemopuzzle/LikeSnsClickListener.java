/*
 * Handles the like dialog's buttons by view id. Cancel posts a dismiss to the activity's handler,
 * ok calls openFacebookPage, and never calls neverAskLikeSns. Unknown ids are only logged.
 */
package com.valvalio.nemopuzzle;

import android.view.View;

final class LikeSnsClickListener implements View.OnClickListener {
    final NemoPuzzleActivity activity;

	LikeSnsClickListener(NemoPuzzleActivity activity) {
		this.activity = activity;
	}

    @Override
    public final void onClick(View v) {
    	Logger.debug(NemoPuzzleActivity.TAG, "like sns click " + v.getId());
    	
    	final int id = (v.getId());
    	switch(id) {
    	case R.id.nemopuzzle_like_sns_btn_cancel: {
    		// dismiss the dialog on the handler thread
    		if(activity.handler != null) {
    			// Cancel is dropped silently when the handler is null. The ok and never branches
    			// do not dismiss the dialog here.
    			activity.handler.post(new LikeSnsCancelRunnable(this));
    		}
    		
    		break;
    	}
    	case R.id.nemopuzzle_like_sns_btn_ok: {
    		// open the fb page
    		activity.openFacebookPage();
    		break;
    	}
    	case R.id.nemopuzzle_like_sns_btn_never: {
    		// update LIKE_SNS status
    		NemoPuzzleActivity.neverAskLikeSns(activity);
    		break;
    	}
    	default: {
    		Logger.warn(NemoPuzzleActivity.TAG, "like sns click unknown id " + id);
    		break;
    	}
    	}//end switch
    }
}
