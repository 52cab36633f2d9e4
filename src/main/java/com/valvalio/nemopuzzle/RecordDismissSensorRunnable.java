/*
 * Delayed by RecordDialogDismissListener to enable the activity's sensor once the record dialog is
 * gone, for image source 2.
 */
package com.valvalio.nemopuzzle;

final class RecordDismissSensorRunnable implements Runnable
{
	final RecordDialogDismissListener listener;

	RecordDismissSensorRunnable(RecordDialogDismissListener listener)
	{
		this.listener = listener;
	}

	@Override
	public final void run()
	{
		listener.activity.enableSensor();
	}
}
