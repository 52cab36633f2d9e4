/*
 * Holds only the activity passed at construction and hands it to the static dismissLoadingDialog
 * each time it runs, so the same instance can be posted repeatedly.
 */
package com.valvalio.nemopuzzle;

/**
 * Runnable whose body matches SnsDismissProgressTask: it logs and calls dismissLoadingDialog.
 */
final class SnsDismissProgressAltTask implements Runnable
{
    final NemoPuzzleActivity activity;

    SnsDismissProgressAltTask(NemoPuzzleActivity nemoPuzzleActivity)
    {
        super();
        activity = nemoPuzzleActivity;
    }
 
    @Override
    public final void run()
    {
        Logger.info( NemoPuzzleActivity.TAG, "SNS callback dismiss progress" );
        NemoPuzzleActivity.dismissLoadingDialog( activity );
    }
}
