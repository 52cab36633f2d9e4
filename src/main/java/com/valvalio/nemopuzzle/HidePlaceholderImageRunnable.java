/*
 * Hides the view's placeholder image with GONE, so it also stops taking layout space. It is meant
 * to be posted to a handler.
 */
package com.valvalio.nemopuzzle;

import android.view.View;

final class HidePlaceholderImageRunnable implements Runnable
{
    final NemoPuzzleView view;

    HidePlaceholderImageRunnable(NemoPuzzleView view)
    {
        this.view = view;
    }
    
    @Override
    public final void run()
    {
        view.placeholderImage.setVisibility(View.GONE);
    }
}
