package com.valvalio.nemopuzzle;

import android.view.View;

final class ViewEnablerRunner implements Runnable
{
    ViewEnablerRunner(final StartTouchListener owner, final View view)
    {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public final void run()
    {
        // With no puzzle view at run time, neither the start nor re-enabling happens, so the
        // view keeps its current enabled state.
        if (owner.activity.puzzleView != null)
        {
            owner.activity.puzzleView.releaseStartButton();
            NemoPuzzleActivity.startGame(owner.activity);

            // Re-enable the triggering view
            if (view != null)
            {
                view.setEnabled(true);
            }
        }
    }

    final StartTouchListener owner;
    private final View view;
}
