/*
 * Sets the view's placeholder image to VISIBLE when run. It is the counterpart of
 * HidePlaceholderImageRunnable.
 */
package com.valvalio.nemopuzzle;

import android.view.View;

final class ShowPlaceholderImageRunnable implements Runnable
{
    final NemoPuzzleView view;

    ShowPlaceholderImageRunnable(NemoPuzzleView view)
    {
        this.view = view;
    }
    
    @Override
    public final void run()
    {
        view.placeholderImage.setVisibility(View.VISIBLE);
    }
}
