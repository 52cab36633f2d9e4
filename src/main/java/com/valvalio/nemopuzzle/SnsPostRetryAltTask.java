/*
 * Runnable that re-enables the positive button of the activity's recordDialogAlt when that dialog
 * exists, so the post can be tried again; with no dialog it does nothing.
 */
package com.valvalio.nemopuzzle;

import android.content.DialogInterface;

final class SnsPostRetryAltTask implements Runnable
{
    final NemoPuzzleActivity activity;

    SnsPostRetryAltTask(NemoPuzzleActivity nemoPuzzleActivity)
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
