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
        // The controller is read when this runs, so a null one skips the start.
        if (owner.activity.puzzleController != null)
        {
            owner.activity.puzzleController.beginStart();
        }
    }

    final StartTouchListener owner;
}
