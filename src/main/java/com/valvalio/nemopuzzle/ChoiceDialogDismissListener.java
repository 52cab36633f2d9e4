/*
 * Runs when the choice dialog closes. It consumes the activity's one-shot allowMessages flag,
 * dismisses the payment dialog if there is one, and then starts the follow-up for the current
 * image source.
 */
package com.valvalio.nemopuzzle;

import android.content.DialogInterface;

final class ChoiceDialogDismissListener implements DialogInterface.OnDismissListener
{
	final NemoPuzzleActivity activity;

    ChoiceDialogDismissListener(NemoPuzzleActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog)
    {
        // The flag is saved and cleared before the dismiss calls below, so any dismiss listener
        // they trigger sees allowMessages as false.
        final boolean allowMessages = activity.allowMessages;
        activity.allowMessages = false;
        
        dialog.dismiss();
        
        if(activity.paymentDialog != null) {
        	activity.paymentDialog.dismiss();
        }

        if (allowMessages)
        {
            if (activity.puzzleView != null)
            {
            	int type = activity.puzzleView.getPuzzleType();
                // The follow-up runs only for puzzle type 3 or 0. Image source 2 enables the
                // sensor, sources 1 and 5 show their hint toast, and any other source does
                // nothing.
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
