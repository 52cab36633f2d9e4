/*
 * Feeds countdown ticks to the puzzle view. Each tick writes the formatted remaining time into the
 * timer text, and finishing hands the mode to onTimeUp.
 */
package com.valvalio.nemopuzzle;

final class CountdownListener implements TimerCallback
{
	final NemoPuzzleView view;
	
	int mode = 1;
	
	CountdownListener(NemoPuzzleView view, int mode)
	{
		this.view = view;
		this.mode = mode;
	}
	
	@Override
	public final boolean onFinish()
	{
		view.onTimeUp(mode);
		return true;
	}

	@Override
	public final boolean onTick(long timeleft)
	{
		// Only mode 1 starts the blink, once 5000 ms or less remain; 4800 ms left starts it, 6000
		// does not.
		if (mode == 1)
		{
			if (timeleft <= (5 * 1000))
			{
			    NemoPuzzleView.startTimerBlink(view);
			}
		}
		view.timerView.setText(RecordTable.formatTime(timeleft));
		return true;
	}
	
}
