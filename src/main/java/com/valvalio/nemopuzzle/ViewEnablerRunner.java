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
        // With no controller at run time, neither finish nor re-enabling happens, so the view
        // keeps its current enabled state.
        if (owner.activity.puzzleController != null)
        {
            owner.activity.puzzleController.finishStart();

            // Re-enable the triggering view unless the activity reports otherwise
            if (!owner.activity.isLondonKeyboardUsed() && view != null)
            {
                view.setEnabled(true);
            }
        }
    }

    final StartTouchListener owner;
    private final View view;
}
