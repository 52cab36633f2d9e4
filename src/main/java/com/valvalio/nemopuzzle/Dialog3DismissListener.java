/*
 * Runs when the main dialog (id 3) closes. It discards that dialog and, for puzzle type 3 or 0,
 * starts the image-source follow-up. Unlike the post listeners, it does not check allowMessages.
 */
package com.valvalio.nemopuzzle;

import android.content.DialogInterface;

final class Dialog3DismissListener implements DialogInterface.OnDismissListener
{
	final NemoPuzzleActivity activity;

    Dialog3DismissListener(NemoPuzzleActivity activity)
    {
        this.activity = activity;
    }

    
    @Override
    public final void onDismiss(DialogInterface dialog)
    {
        // Dropping the managed dialog makes the activity create a new instance on the next show.
        activity.removeDialog(PuzzleConstants.WINKUP_MAIN_DIALOG);
        
        if (activity.puzzleView != null)
        {
            int type = activity.puzzleView.getPuzzleType();
            // Image source 2 enables the sensor, sources 1 and 5 show their hint toast, and any
            // other type or source skips the follow-up.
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
