/*
 * Runnable that puts the SNS panel into its busy state. It changes each view only when that view
 * exists and is not already in the target state, and logs each change.
 */
package com.valvalio.nemopuzzle;

import android.widget.ProgressBar;

final class SnsLayoutRefreshTask implements Runnable
{
    final NemoPuzzleActivity activity;

    SnsLayoutRefreshTask(NemoPuzzleActivity nemoPuzzleActivity)
    {
        super();
        activity = nemoPuzzleActivity;
    }

    @Override
    public final void run()
    {
        // Logs the control-panel visibility and the puzzle type, or "no view" when puzzleView is
        // null; the Object cast lets the ternary mix an Integer and a String.
        Logger.debug( NemoPuzzleActivity.TAG, "refresh sns layout fetching "
                + activity.isControlPanelVisible() + ( activity.puzzleView != null ? (Object) Integer.valueOf( activity.puzzleView.getPuzzleType() ) : "no view" ) );
        if ( ( activity.snsLayout != null ) && ( activity.snsLayout.isEnabled() ) )
        {
            Logger.debug( NemoPuzzleActivity.TAG, "refresh sns layout btn disable" );
            activity.snsLayout.setEnabled( false );
        }
        if ( ( activity.snsProgressBar != null ) && ( activity.snsProgressBar.getVisibility() != ProgressBar.VISIBLE ) )
        {
            Logger.debug( NemoPuzzleActivity.TAG, "refresh sns layout progress visible" );
            activity.snsProgressBar.setVisibility( ProgressBar.VISIBLE );
        }
    }
}
