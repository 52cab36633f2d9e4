/*
 * Sets the view's secondary image to VISIBLE when run. It is the counterpart of
 * HideSecondaryImageRunnable.
 */
package com.valvalio.nemopuzzle;

import android.view.View;

final class ShowSecondaryImageRunnable implements Runnable
{
    final NemoPuzzleView view;

    ShowSecondaryImageRunnable(NemoPuzzleView view)
    {
        this.view = view;
    }
    
    @Override
    public final void run()
    {
        view.secondaryImage.setVisibility(View.VISIBLE);
    }
}
