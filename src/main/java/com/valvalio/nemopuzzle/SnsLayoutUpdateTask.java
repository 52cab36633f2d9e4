/*
 * Runnable that puts the SNS panel into its fetching state without checking the current state: it
 * disables the layout, sets the name text to the fetching-profile string and shows the progress
 * bar. Each step is skipped when its view is null.
 */
package com.valvalio.nemopuzzle;

import android.widget.ProgressBar;

final class SnsLayoutUpdateTask implements Runnable
{
    final NemoPuzzleActivity activity;

    SnsLayoutUpdateTask(NemoPuzzleActivity nemoPuzzleActivity)
    {
        super();
        activity = nemoPuzzleActivity;
    }
    
    @Override
    public final void run()
    {
        Logger.verbose( NemoPuzzleActivity.TAG, "update sns layout fetching "
                + activity.isControlPanelVisible() + ( activity.puzzleView != null ? (Object) Integer.valueOf( activity.puzzleView.getPuzzleType() ) : "no view" ) );
        if ( activity.snsLayout != null )
            activity.snsLayout.setEnabled( false );
        if ( activity.snsNameText != null )
            activity.snsNameText.setText( R.string.nemopuzzle_pref_str_sns_fetching_user_profile );
        if ( activity.snsProgressBar != null )
            activity.snsProgressBar.setVisibility( ProgressBar.VISIBLE );
    }
}
