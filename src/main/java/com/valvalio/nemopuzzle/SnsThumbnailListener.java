/*
 * Bitmap callback for the SNS thumbnail download started by SnsUserInfoLoadTask. Whatever the
 * result, it posts SnsThumbnailApplyTask with the bitmap and, 500 ms later, SnsThumbnailDoneTask,
 * so the panel is re-enabled even after a failed download. Without a handler, nothing is posted.
 */
package com.valvalio.nemopuzzle;

import android.graphics.Bitmap;

final class SnsThumbnailListener implements BitmapCallback
{
    final SnsUserInfoLoadTask userInfoTask;
    private final String userName;

    SnsThumbnailListener(SnsUserInfoLoadTask snsUserInfoLoadTask, String name)
    {
        super();
        userInfoTask = snsUserInfoLoadTask;
        userName = name;
    }

    @Override
    public final void onBitmapLoaded( boolean result, Bitmap bm )
    {
        Logger.debug( NemoPuzzleActivity.TAG, "refresh sns layout download sns thumb result "
                + result + ", " + bm + ", " + userName );
        if ( userInfoTask.activity.handler != null )
            userInfoTask.activity.handler.post( new SnsThumbnailApplyTask( this, bm ) );
        if ( userInfoTask.activity.handler != null )
            userInfoTask.activity.handler.postDelayed( new SnsThumbnailDoneTask( this ), 500 );
    }
}
