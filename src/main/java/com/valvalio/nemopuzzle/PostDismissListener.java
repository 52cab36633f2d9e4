/*
 * Runs when a post dialog closes. If the activity allows messages and the puzzle type is 3 or 0,
 * it starts the follow-up chosen by the image source.
 */
package com.valvalio.nemopuzzle;

import android.content.DialogInterface;

final class PostDismissListener implements DialogInterface.OnDismissListener
{
	final NemoPuzzleActivity activity;

    PostDismissListener(NemoPuzzleActivity activity)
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
        // ChoiceDialogDismissListener clears allowMessages and RecordDialogDismissListener sets
        // it, so their order decides whether this follow-up runs.
        if (activity.allowMessages)
        {
            if (activity.puzzleView != null)
            {
                int type = activity.puzzleView.getPuzzleType();

                // Image source 2 enables the sensor, sources 1 and 5 show their hint toast, and
                // other sources do nothing.
                if ((type == PuzzleConstants.PUZZLE_TYPE) || (type == 0))
                {
                    if (activity.puzzleSettings.getImageSource() == 2)
                    {
                    	activity.enableSensor();
                    }
                    else if (activity.puzzleSettings.getImageSource() == 1)
                    {
                    	activity.showHintToast(1);
                    }
                    else if (activity.puzzleSettings.getImageSource() == 5)
                    {
                    	activity.showHintToast(5);
                    }
                }
            }
        }
    }
}
