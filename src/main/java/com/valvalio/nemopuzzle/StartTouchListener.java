/*
 * Handles touches on the start control. Any touch first closes a visible shortcut panel. For
 * puzzle type 3 or 0, before the game has started and with no panel showing, down, up and cancel
 * each post work to the activity handler.
 */
package com.valvalio.nemopuzzle;

import android.view.MotionEvent;
import android.view.View;

final class StartTouchListener implements View.OnTouchListener {

	final NemoPuzzleActivity activity;

	StartTouchListener(NemoPuzzleActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event)
	{
		// -1 means no puzzle view, which fails the type test, so the touch is ignored.
		int type = -1;
		boolean started = false;
		if (activity.puzzleView != null)
		{
			type = activity.puzzleView.getPuzzleType();
			started = activity.puzzleView.hasStateFlag(2);
		}
		int action = event.getAction();
		Logger.verbose(NemoPuzzleActivity.TAG, "Touch start " + view + ", " + type + ", " + action + ", " + started);
		
		// This is posted, not done inline, so the panel is still visible for the test below and
		// the touch is ignored for this event.
		if (activity.isShortcutPanelVisible())
		{
			if (activity.handler != null)
			{
				activity.handler.post(new HideShortcutRunnable(this));
			}
		}
		
		// The touch is consumed only when the game has not started, flag 2 is off, and both panels
		// are hidden.
		boolean handled = false;
		// ignore the touch if game started or control or shortcut panel is visible
		if (((type == 0) || (type == PuzzleConstants.PUZZLE_TYPE)) && !started
				&& !activity.isControlPanelVisible() && !activity.isShortcutPanelVisible())
		{
			switch (action)
			{
			// The work is posted, not run inline, and if the handler is null it is skipped, but
			// the touch is still consumed.
			case MotionEvent.ACTION_DOWN:
				if (activity.handler != null)
				{
					activity.handler.post(new CallbackRunner(this));
				}
				handled = true;
				break;

			case MotionEvent.ACTION_UP:

				if (activity.trackingEnabled)
				{
					activity.tracker.a("Shortcut", "onTouch", "Start");
				}
				
				// Disabling the view right away blocks repeat taps until the posted runner has
				// handled it.
				if (view != null)
				{
					view.setEnabled(false);
				}


				if (activity.handler != null)
				{
					activity.handler.post(new ViewEnablerRunner(this, view));
				}
				handled = true;
				break;

			// Cancel and outside touches post a refresh instead of the up-path work.
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
				if (activity.handler != null)
				{
				    activity.handler.post(new PuzzleRefreshRunnable(this));
				}
				handled = true;
				break;

				
			default:
				Logger.warn(NemoPuzzleActivity.TAG, "Touch start unknown action " + view + ", "+ type + ", " + action);
				break;
			}
		}
		return handled;
	}

}
