/*
 * Runnable that disables the SNS layout and shows its progress bar, skipping any null view. Unlike
 * the refresh and update tasks, it logs nothing and leaves the name text alone.
 */
package com.valvalio.nemopuzzle;

import android.widget.ProgressBar;

final class SnsLoadingShowTask implements Runnable
{
    final NemoPuzzleActivity activity;

    SnsLoadingShowTask(NemoPuzzleActivity nemoPuzzleActivity)
    {
        super();
        activity = nemoPuzzleActivity;
    }
 
    @Override
    public final void run()
    {
        if ( activity.snsLayout != null )
            activity.snsLayout.setEnabled( false );
        if ( activity.snsProgressBar != null )
            activity.snsProgressBar.setVisibility( ProgressBar.VISIBLE );
    }
}
