package com.valvalio.nemopuzzle;

final class CallbackRunner implements Runnable
{
    CallbackRunner(final StartTouchListener owner)
    {
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        // The view is read when this runs, so a null one skips the press.
        if (owner.activity.puzzleView != null)
        {
            owner.activity.puzzleView.pressStartButton();
        }
    }

    final StartTouchListener owner;
}
