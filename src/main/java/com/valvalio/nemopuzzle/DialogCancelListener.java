/*
 * Dialog cancel callback that calls cancel on the given dialog when it is non-null and skips a
 * null dialog.
 */
package com.valvalio.nemopuzzle;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener
{
    final NemoPuzzleActivity activity;
    
    DialogCancelListener(NemoPuzzleActivity nemoPuzzleActivity)
    {
        super();
        activity = nemoPuzzleActivity;
    }
 
    @Override
    public final void onCancel( DialogInterface dialog )
    {
        if ( dialog != null )
            dialog.cancel();
    }
}
