/*
 * TimerTask that drives the fcoin countdown clock. The first run initializes the clock view with
 * the activity's colors and posts pendingRunnableB. Each later run posts pendingRunnableB and
 * advances fcoinSecondsOffset, which wraps to 0 after postActionWithArgs fires. cancel hides the
 * clock view and sets a flag that makes any later run return at once.
 */
package com.valvalio.nemopuzzle;

import android.view.View;

import java.util.TimerTask;

final class FcoinTimerTask extends TimerTask
{
    final NemoPuzzleActivity activity;
    private boolean firstRun = true;
    /**
     * Set by cancel, so that a run the Timer has already queued exits without touching the views.
     */
    private boolean cancelled = false;

    private FcoinTimerTask(NemoPuzzleActivity nemoPuzzleActivity)
    {
        super();
        activity = nemoPuzzleActivity;
    }

    /**
     * The byte argument is not read; it only selects this package-visible constructor.
     */
    FcoinTimerTask(NemoPuzzleActivity nemoPuzzleActivity, byte ignored)
    {
        this( nemoPuzzleActivity );
    }

    @Override
    public final boolean cancel()
    {
        super.cancel();
        Logger.debug( NemoPuzzleActivity.TAG, "fcoin timer task cancel" );
        if ( activity.fcoinClockView != null )
            activity.fcoinClockView.setVisibility( View.INVISIBLE );
        cancelled = true;
        return true;
    }

    @Override
    public final void run()
    {
        if ( cancelled )
        {
            Logger.debug( NemoPuzzleActivity.TAG, "fcoin timer task canceled" );
            return;
        }
        else
        {
            // pendingRunnableA is posted only while the handler and clock view exist and the view
            // is not visible; pendingRunnableB is posted on every run.
            if ( ( activity.handler != null ) && ( activity.fcoinClockView != null ) && ( activity.fcoinClockView.getVisibility() != View.VISIBLE ) )
                activity.handler.post( activity.pendingRunnableA ); 
            if ( firstRun )
            {
                firstRun = false;
                if ( activity.fcoinClockView != null )
                    activity.fcoinClockView.initialize( NemoPuzzleActivity.foregroundColor, NemoPuzzleActivity.backgroundColor );
                activity.runOnUiThread( activity.pendingRunnableB );
                return;
            }
            else
            {
                activity.runOnUiThread( activity.pendingRunnableB );
                // The offset counts runs. Starting from 0, runs raise it to 119, and the next run
                // fires postActionWithArgs and resets it to 0, so the action fires once every 120
                // runs.
                if ( activity.fcoinSecondsOffset >= 119.0F )
                {
                    activity.postActionWithArgs( 9563, 1, 4 );
                    activity.fcoinSecondsOffset = 0;
                }
                else
                {
                    activity.fcoinSecondsOffset ++;
                }
                return;
            }
        }
    }
}
