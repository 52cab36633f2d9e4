/*
 * Hides the view's secondary image with GONE, so it gives up its layout space. It is meant to be
 * posted to a handler.
 */
package com.valvalio.nemopuzzle;

import android.view.View;

final class HideSecondaryImageRunnable implements Runnable
{
    final NemoPuzzleView view;

    HideSecondaryImageRunnable(NemoPuzzleView view)
    {
        this.view = view;
    }
    
    @Override
    public final void run()
    {
        view.secondaryImage.setVisibility(View.GONE);
    }
}
