/*
 * Runnable bound to one activity that, each time it runs, posts the localized post-canceled string
 * through the static postStatusMessage.
 */
package com.valvalio.nemopuzzle;

final class SnsPostCancelTask implements Runnable
{
    final NemoPuzzleActivity activity;

    SnsPostCancelTask(NemoPuzzleActivity nemoPuzzleActivity)
    {
        super();
        activity = nemoPuzzleActivity;
    }
 
    /**
     * Logs the callback, then hands the localized cancel text to postStatusMessage.
     */
    @Override
    public final void run()
    {
        Logger.info( NemoPuzzleActivity.TAG, "SNS callback post cancel" );
        NemoPuzzleActivity.postStatusMessage( activity, activity.getResources().getString( R.string.nemopuzzle_msg_post_canceled ) );
    }
}
