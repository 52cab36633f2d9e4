/*
 * Posted by StartTouchListener to close the shortcut panel through the activity that listener
 * holds, after the touch event has returned.
 */
package com.valvalio.nemopuzzle;

final class HideShortcutRunnable implements Runnable
{
	final StartTouchListener listener;

	HideShortcutRunnable(StartTouchListener listener)
	{
		this.listener = listener;
	}

	@Override
	public final void run()
	{
		Logger.verbose(NemoPuzzleActivity.TAG, "Touch start hide shortcut");
		listener.activity.hideShortcutPanel();
	}
}
