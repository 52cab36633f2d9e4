/*
 * Shows the puzzle hint while a finger is down and hides it on release, cancel or outside touch.
 * This happens only for puzzle type 1 while state flag 1 is off.
 */
package com.valvalio.nemopuzzle;

import android.view.MotionEvent;
import android.view.View;

final class HintTouchListener implements View.OnTouchListener {

	final NemoPuzzleActivity activity;

	HintTouchListener(NemoPuzzleActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event)
	{
		// -1 stands for "no puzzle view" and matches no type, so the touch is not consumed.
		int type = -1;
		boolean noMove = false;
		if (activity.puzzleView != null)
		{
			type = activity.puzzleView.getPuzzleType();
			noMove = activity.puzzleView.hasStateFlag(1);
		}
		int action = event.getAction();


		boolean handled = false;
		if ((type == 1) && !noMove)
		{
			// Each hide path runs disableHint, including cancel and outside touches, so the hint
			// cannot stay on when the gesture is lost.
			switch (action)
			{
				case MotionEvent.ACTION_DOWN:

					activity.puzzleView.enableHint();
					handled = true;
					break;

				case MotionEvent.ACTION_OUTSIDE:
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:


					if (activity.trackingEnabled)
					{
						activity.tracker.a("Shortcut", "onTouch", "Hint");
					}
					activity.puzzleView.disableHint();
					handled = true;
					break;
				
				default:
					Logger.warn(NemoPuzzleActivity.TAG, "Touch hint unknown action " + view + ", " + type + ", " + action);
					break;			
			}
		}
		// Returning false for events not handled here passes them on to the view's normal touch
		// handling.
		return handled;
	}

}
