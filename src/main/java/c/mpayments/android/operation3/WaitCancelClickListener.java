/*
 * Cancel button of the wait dialog. It dismisses the dialog and drops the operation's reference,
 * so the worker may request the dialog again. It also interrupts the worker if it is still alive.
 * The worker notices the interrupt after a parsed reply or at its next sleep, and answers with
 * code 4.
 */
package c.mpayments.android.operation3;

import android.view.View;

import c.mpayments.android.dialog.MessageDialog;
import c.mpayments.android.util.Logger;

class WaitCancelClickListener implements View.OnClickListener {

    final GetUnsubscribeInstructionOperation operation;
    final MessageDialog dialog;

    WaitCancelClickListener(GetUnsubscribeInstructionOperation operation, MessageDialog dialog) {
        this.operation = operation;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View view) {
        Logger.debug("User clicked 'Cancel' button.", "GetUnsubscribeInstructionOperation");

        dialog.dismiss();
        // The reference is cleared only when the dialog behind it is still reachable.
        if ((operation.waitDialog != null) && (operation.waitDialog.get() != null)) {
            operation.waitDialog.clear();
            operation.waitDialog = null;
        }
        // Interrupting a thread that is no longer alive is skipped, since its loop has already
        // ended.
        if ((operation.workerThread != null) && (operation.workerThread.isAlive())) {
            operation.workerThread.interrupt();
        }

        operation.waitDialogShowing = false;

    }

}
