/*
 * Blinks the puzzle view's timer text while the view's delayedPending flag is set, flipping its
 * visibility every 500 ms and reposting itself on the view's handler.
 */
package com.valvalio.nemopuzzle;

import android.os.Handler;
import android.view.View;

final class BlinkRunnable implements Runnable
{
	final NemoPuzzleView view;
	
	/**
	 * The parity picks the next step: 0 shows the timer and moves to 1, 1 hides it and resets to
	 * 0.
	 */
	int blinkCount = 0;
	
	BlinkRunnable(NemoPuzzleView view)
	{
		super();
		this.view = view;
	}

	@Override
	public final void run()
	{
	    // Once delayedPending is cleared, the runnable stops reposting itself, which ends the
	    // loop.
	    if (view.delayedPending)
	    {
            if ((blinkCount % 2) == 0)
            {
                view.timerView.setVisibility(View.VISIBLE);
                blinkCount++;
            }
            else
            {
                view.timerView.setVisibility(View.INVISIBLE);
                blinkCount = 0;
            }
            // A handler is created lazily, so the view must not have dropped it.
            if (view.handler == null)
            {
                view.handler = new Handler();
            }
            
            view.handler.postDelayed(this, 500);
	    }
	}
	
}
