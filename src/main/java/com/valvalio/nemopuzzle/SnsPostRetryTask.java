/*
 * Runnable that re-enables the positive button of the activity's recordDialogAlt, so the post can
 * be retried. It logs and acts only when that dialog is non-null.
 */
package com.valvalio.nemopuzzle;

import android.content.DialogInterface;

final class SnsPostRetryTask implements Runnable
{
    final NemoPuzzleActivity activity;

    SnsPostRetryTask(NemoPuzzleActivity nemoPuzzleActivity)
    {
        super();
        activity = nemoPuzzleActivity;
    }
 
    @Override
    public final void run()
    {
        if ( activity.recordDialogAlt != null )
        {
            Logger.info( NemoPuzzleActivity.TAG, "SNS callback post re-try" );
            activity.recordDialogAlt.getButton( DialogInterface.BUTTON_POSITIVE ).setEnabled( true );
        }
    }
}
