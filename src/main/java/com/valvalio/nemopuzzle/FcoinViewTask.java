/*
 * Runnable that, when an account SDK exists, asks it to show the virtual coin count in the layout
 * and text view given by resource id. It then calls syncFcoinTimer on the activity either way.
 */
package com.valvalio.nemopuzzle;

final class FcoinViewTask implements Runnable
{
    final VcsStatusListener host;
 
    FcoinViewTask(VcsStatusListener vcsStatusListener)
    {
        super();
        host = vcsStatusListener;
    }
 
    @Override
    public final void run()
    {
        Logger.debug( NemoPuzzleActivity.TAG, "vcs listener callback post start fcoin timer run" );
        if ( NemoPuzzleActivity.accountSdk != null )
        {
            Logger.verbose( NemoPuzzleActivity.TAG, "fcoin views " + host.activity.fcoinLayout + ", " + host.activity.fcoinText );
            NemoPuzzleActivity.accountSdk.showVirtualCoins( R.id.nemopuzzle_main_f_coin_relative_layout, R.id.nemopuzzle_main_f_coin_text  );
        }
        host.activity.syncFcoinTimer();
    }
}
