/*
 * Runnable that applies one upgrade-panel state: the first flag shows or hides (GONE) the upgrade
 * progress bar, and the second enables or disables both the upgrade button and its layout. A
 * missing view is logged as an error and skipped, so the other views are still updated.
 */
package com.valvalio.nemopuzzle;

import android.widget.ProgressBar;

final class UpgradeViewUpdateTask implements Runnable
{
    final NemoPuzzleActivity activity;
    /**
     * Sets only the progress bar's visibility (VISIBLE or GONE); the button and layout follow
     * upgradeEnabled alone.
     */
    private final boolean upgradeVisible;
    private final boolean upgradeEnabled;

    UpgradeViewUpdateTask(NemoPuzzleActivity nemoPuzzleActivity, boolean progressIndicator, boolean upgradeFlag)
    {
        super();
        activity = nemoPuzzleActivity;
        upgradeVisible = progressIndicator;
        upgradeEnabled = upgradeFlag;
    }
 
    @Override
    public final void run()
    {
        if ( activity.upgradeProgressBar != null )
        {
            if ( upgradeVisible )
                activity.upgradeProgressBar.setVisibility( ProgressBar.VISIBLE );
            else
                activity.upgradeProgressBar.setVisibility( ProgressBar.GONE );
        }
        else
        {
            Logger.error( NemoPuzzleActivity.TAG, "no upgrade pb" );
        }
        if ( activity.upgradeButton != null )
        {
            activity.upgradeButton.setEnabled( upgradeEnabled );
        }
        else
        {
            Logger.error( NemoPuzzleActivity.TAG, "no upgrade object" );
        }
        if ( activity.upgradeLayout != null )
        {
            activity.upgradeLayout.setEnabled( upgradeEnabled );
        }
        else
        {
            Logger.error( NemoPuzzleActivity.TAG, "no upgrade layout object" );
        }
    }
}
