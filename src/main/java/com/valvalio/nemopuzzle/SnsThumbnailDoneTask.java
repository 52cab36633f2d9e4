/*
 * Runnable that ends the SNS panel's busy state after a thumbnail load. It hides the progress bar
 * with GONE and re-enables the SNS layout, skipping any view that is null.
 */
package com.valvalio.nemopuzzle;

import android.view.View;

final class SnsThumbnailDoneTask implements Runnable
{
    final SnsThumbnailListener thumbnailListener;

    SnsThumbnailDoneTask(SnsThumbnailListener snsThumbnailListener)
    {
        super();
        thumbnailListener = snsThumbnailListener;
    }

    @Override
    public final void run()
    {
        if ( thumbnailListener.userInfoTask.activity.snsProgressBar != null )
            thumbnailListener.userInfoTask.activity.snsProgressBar.setVisibility( View.GONE );
        if ( thumbnailListener.userInfoTask.activity.snsLayout != null )
            thumbnailListener.userInfoTask.activity.snsLayout.setEnabled( true );
    }
}
