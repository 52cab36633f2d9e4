/*
 * Delayed by RecordDialogDismissListener to show hint toast 1 through the listener's activity
 * after the record dialog closes.
 */
package com.valvalio.nemopuzzle;

final class RecordDismissHint1Runnable implements Runnable
{
	final RecordDialogDismissListener listener;

	RecordDismissHint1Runnable(RecordDialogDismissListener listener)
	{
		this.listener = listener;
	}

	@Override
	public final void run()
	{
		listener.activity.showHintToast(1);
	}
}
