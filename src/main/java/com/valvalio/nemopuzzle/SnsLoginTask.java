/*
 * Runnable that logs the panel state and starts a social login with the static socialSdk and
 * loginData. It passes a SnsLoginResultListener, which keeps this task in order to reach the
 * activity.
 */
package com.valvalio.nemopuzzle;

final class SnsLoginTask implements Runnable
{
    final NemoPuzzleActivity activity;

    SnsLoginTask(NemoPuzzleActivity nemoPuzzleActivity)
    {
        super();
        activity = nemoPuzzleActivity;
    }

    @Override
    public final void run()
    {
        Logger.verbose( NemoPuzzleActivity.TAG, "update sns layout login "
                + activity.isControlPanelVisible() + ( activity.puzzleView != null ? (Object) Integer.valueOf( activity.puzzleView.getPuzzleType() ) : "no view" ) );
        NemoPuzzleActivity.socialSdk.login( activity, NemoPuzzleActivity.loginData, new SnsLoginResultListener( this ) );
    }
}
