/*
 * Runnable that applies a downloaded SNS thumbnail. When the thumbnail image view exists, the
 * bitmap is scaled to 60 by 60 with BitmapLoader.scaleBitmap, wrapped in a BitmapDrawable built
 * from the activity's resources and set on the view.
 */
package com.valvalio.nemopuzzle;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

final class SnsThumbnailApplyTask implements Runnable
{
    final SnsThumbnailListener thumbnailListener;
    private final Bitmap thumbnail;

    SnsThumbnailApplyTask(SnsThumbnailListener snsThumbnailListener, Bitmap bitmap)
    {
        super();
        thumbnailListener = snsThumbnailListener;
        thumbnail = bitmap;
    }

    @Override
    public final void run()
    {
        if ( thumbnailListener.userInfoTask.activity.snsThumbImage != null )
        {
            Bitmap bitmap = BitmapLoader.scaleBitmap( thumbnail, 60, 60 );
            Drawable drawable = new BitmapDrawable( thumbnailListener.userInfoTask.activity.getResources(), bitmap );
            thumbnailListener.userInfoTask.activity.snsThumbImage.setImageDrawable( drawable );
        }
    }
}
