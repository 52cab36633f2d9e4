/*
 * Closing this dialog discards the start, record and pause dialogs in one go, so each one is
 * rebuilt from scratch the next time it is shown.
 */
package com.valvalio.nemopuzzle;

import android.content.DialogInterface;

final class RemoveDialogsDismissListener implements DialogInterface.OnDismissListener
{
	final NemoPuzzleActivity activity;

    RemoveDialogsDismissListener(NemoPuzzleActivity activity)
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
        activity.removeDialog(PuzzleConstants.WINKUP_START_DIALOG);
        activity.removeDialog(PuzzleConstants.RECORD_DIALOG);
        activity.removeDialog(PuzzleConstants.PAUSE_DIALOG);
    }
}
