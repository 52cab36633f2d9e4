/*
 * Delayed by RecordDialogDismissListener to set up the next puzzle. Image source 0 downloads the
 * default photo first, and other sources reinitialize the view with false.
 */
package com.valvalio.nemopuzzle;

final class RecordDismissInitRunnable implements Runnable
{
	final RecordDialogDismissListener listener;

	RecordDismissInitRunnable(RecordDialogDismissListener listener)
	{
		this.listener = listener;
	}

	@Override
	public final void run()
	{
        // Rechecked because the view may have gone in the 500 ms since posting. If it is null,
        // nothing happens.
        if (listener.activity.puzzleView != null)
        {
            Logger.verbose(NemoPuzzleActivity.TAG, "Dismiss record dialog with post initialize");
            if (listener.activity.puzzleSettings.getImageSource() == 0)
            {
                listener.activity.initDownloadDefaultPhoto(0);
            }
            else
            {
                listener.activity.puzzleView.initialize(false);
            }
        }
	}
}
