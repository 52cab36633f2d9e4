/*
 * Runnable that reads the current account user, writes the name into the SNS name text and starts
 * an asynchronous download of the user's thumbnail. The download result goes to
 * SnsThumbnailListener.
 */
package com.valvalio.nemopuzzle;

import com.valvalio.ayplus.social.AYPLUSPerson;

final class SnsUserInfoLoadTask implements Runnable
{
    final NemoPuzzleActivity activity;

    SnsUserInfoLoadTask(NemoPuzzleActivity nemoPuzzleActivity)
    {
        super();
        activity = nemoPuzzleActivity;
    }

    @Override
    public final void run()
    {
        if ( NemoPuzzleActivity.accountSdk != null )
        {
            AYPLUSPerson aYPLUSPerson = NemoPuzzleActivity.accountSdk.getCurrentUser();
            // Concatenating with "" turns a null name into the text "null" rather than passing
            // null on.
            String name = "" + aYPLUSPerson.getName();
            if ( activity.snsNameText != null )
                activity.snsNameText.setText( name );
            BitmapLoader.downloadBitmapAsync( aYPLUSPerson.getThumbnailUrl(), new SnsThumbnailListener( this, name ) );
        }
    }
}
