/*
 * Handles the main interval dialog being closed with the back key. It clears the operation's
 * showing flag and then reports the cancellation to the operation's listener.
 */
package c.mpayments.android.operation3;

import android.content.DialogInterface;

import c.mpayments.android.util.Logger;

class CancelDialogListener implements DialogInterface.OnCancelListener {

    final ShowIntervalsOperation operation;

    CancelDialogListener(ShowIntervalsOperation operation) {
        this.operation = operation;
    }

    @Override
    public void onCancel(final DialogInterface dialog) {

        Logger.debug("User canceled dialog (by pressing 'back')."); //$NON-NLS-1$
        // This is cleared before the callback so that a later recreate() does not rebuild a dialog
        // the user has already closed.
        operation.dialogShowing = false;
        operation.getListener().onCanceled();
    }
}
