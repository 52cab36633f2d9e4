/*
 * Runnable that logs the panel state and starts a social logout through the static socialSdk. It
 * passes a SnsLogoutResultListener, which keeps this task in order to reach the activity.
 */
package com.valvalio.nemopuzzle;

final class SnsLogoutTask implements Runnable
{
    final NemoPuzzleActivity activity;
    
    SnsLogoutTask(NemoPuzzleActivity nemoPuzzleActivity)
    {
        super();
        activity = nemoPuzzleActivity;
    }

    @Override
    public final void run()
    {
        Logger.verbose( NemoPuzzleActivity.TAG, "update sns layout logout "
                + activity.isControlPanelVisible() + ( activity.puzzleView != null ? (Object) Integer.valueOf( activity.puzzleView.getPuzzleType() ) : "no view" ) );
        NemoPuzzleActivity.socialSdk.logout( activity, new SnsLogoutResultListener( this ) );
    }
}
