/*
 * Runs when the record dialog closes. It discards the record and pause dialogs, posts action 9529
 * and clears the pending bundle. For puzzle type 3 or 0 it then schedules the image-source
 * follow-up 500 ms later, sets allowMessages, and either schedules a new puzzle setup or enables
 * start.
 */
package com.valvalio.nemopuzzle;

import android.content.DialogInterface;

final class RecordDialogDismissListener implements DialogInterface.OnDismissListener
{
	final NemoPuzzleActivity activity;

    RecordDialogDismissListener(NemoPuzzleActivity activity)
    {
        this.activity = activity;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.content.DialogInterface.OnDismissListener#onDismiss(android.content.DialogInterface)
     */
    @Override
    public final void onDismiss(DialogInterface dialog)
    {
        Logger.verbose(NemoPuzzleActivity.TAG, "Dismiss record dialog with post " + (activity.puzzleView != null ? (Object) Integer.valueOf(activity.puzzleView.getPuzzleType()) : "no view") + ", " + activity.startAllowed);
        
        // Both dialogs are removed so that each is rebuilt on its next show instead of reusing the
        // old state.
        activity.removeDialog(PuzzleConstants.RECORD_DIALOG);
        activity.removeDialog(PuzzleConstants.PAUSE_DIALOG);
        // The record table of the size follows, with this round's record marked.
        activity.postAction(9529);

        // The pending bundle is emptied, not set to null, so later code still finds a bundle.
        if (activity.pendingBundle != null)
        {
            activity.pendingBundle.clear();
        }

        if (activity.puzzleView != null)
        {
            int type = activity.puzzleView.getPuzzleType();
            if ((type == PuzzleConstants.PUZZLE_TYPE) || (type == 0))
            {
                // Each follow-up is delayed 500 ms on the activity handler and is skipped when the
                // handler is null. Source 2 posts the sensor runnable, and sources 1 and 5 post
                // their hint runnables.
                if (activity.puzzleSettings.getImageSource() == 2)
                {
                    if (activity.handler != null)
                    {
                        activity.handler.postDelayed(new RecordDismissSensorRunnable(this), 500);
                    }
                }
                else if (activity.puzzleSettings.getImageSource() == 1)
                {
                    if (activity.handler != null)
                    {
                        activity.handler.postDelayed(new RecordDismissHint1Runnable(this), 500);
                    }
                }
                else if (activity.puzzleSettings.getImageSource() == 5)
                {
                    if (activity.handler != null)
                    {
                        activity.handler.postDelayed(new RecordDismissHint5Runnable(this), 500);
                    }
                }

                // This is set after the follow-ups are posted but before they run, so later
                // post-dialog listeners are allowed to react.
                activity.allowMessages = true;
                
                // Only type 3 with start already allowed gets the delayed setup. For type 0, or
                // when start is not allowed, the setup is skipped.
                if(type == PuzzleConstants.PUZZLE_TYPE) {
                	if(activity.startAllowed) {
                		if(activity.handler != null) {
                        	activity.handler.postDelayed(new RecordDismissInitRunnable(this), 500);
                		}
                	}
                }
        		// This applies to type 3 and 0 alike, so a closed record dialog always leaves
        		// start enabled.
        		if(!activity.startAllowed) {
        			NemoPuzzleActivity.enableStart(activity);
        		}
            }
        }
    }
}
