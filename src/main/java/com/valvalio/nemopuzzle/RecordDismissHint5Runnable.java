/*
 * Delayed by RecordDialogDismissListener to show hint toast 5 through the listener's activity
 * after the record dialog closes.
 */
package com.valvalio.nemopuzzle;

final class RecordDismissHint5Runnable implements Runnable
{
	final RecordDialogDismissListener listener;

	RecordDismissHint5Runnable(RecordDialogDismissListener listener)
	{
		this.listener = listener;
	}

	@Override
	public final void run()
	{
		listener.activity.showHintToast(5);
	}
}
