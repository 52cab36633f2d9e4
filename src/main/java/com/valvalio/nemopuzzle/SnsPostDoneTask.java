package com.valvalio.nemopuzzle;

/**
 * Runnable that reports a finished post on the activity, using the post-completed message string.
 */
final class SnsPostDoneTask implements Runnable
{
    final NemoPuzzleActivity activity;

    SnsPostDoneTask(NemoPuzzleActivity nemoPuzzleActivity)
    {
        super();
        activity = nemoPuzzleActivity;
    }
 
    /**
     * Logs the callback first, then hands the localized completion text to postStatusMessage.
     */
    @Override
    public final void run()
    {
        Logger.info( NemoPuzzleActivity.TAG, "SNS callback post done" );
        NemoPuzzleActivity.postStatusMessage( activity, activity.getResources().getString( R.string.nemopuzzle_msg_post_completed ) );
    }
}
