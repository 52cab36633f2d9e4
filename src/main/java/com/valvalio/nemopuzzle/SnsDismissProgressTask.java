package com.valvalio.nemopuzzle;

/**
 * Runnable that closes the post progress for the activity through dismissLoadingDialog.
 */
final class SnsDismissProgressTask implements Runnable
{
    final NemoPuzzleActivity activity;

    SnsDismissProgressTask(NemoPuzzleActivity nemoPuzzleActivity)
    {
        super();
        activity = nemoPuzzleActivity;
    }

    /**
     * Logs the callback, then calls dismissLoadingDialog with the activity.
     */
    @Override
    public final void run()
    {
        Logger.info( NemoPuzzleActivity.TAG, "SNS callback dismiss progress" );
        NemoPuzzleActivity.dismissLoadingDialog( activity );
    }
}
