/*
 * Wait button of the wait dialog. It dismisses the dialog, drops the reference and resets the
 * operation's start time. The worker keeps retrying and asks for the wait dialog again only after
 * another 10 s.
 */
package c.mpayments.android.operation3;

import android.view.View;

import c.mpayments.android.dialog.MessageDialog;
import c.mpayments.android.util.Logger;

class WaitClickListener implements View.OnClickListener {

    final GetUnsubscribeInstructionOperation operation;
    final MessageDialog dialog;

    WaitClickListener(GetUnsubscribeInstructionOperation operation, MessageDialog dialog) {
        this.operation = operation;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View view) {
        Logger.debug("User clicked 'Wait' button.", "GetUnsubscribeInstructionOperation");

        dialog.dismiss();
        if ((operation.waitDialog != null) && (operation.waitDialog.get() != null)) {
            operation.waitDialog.clear();
            operation.waitDialog = null;
        }
        // For example, a reset at 14 s into the run delays the next prompt to the first check at
        // or after 24 s.
        operation.startTime = System.currentTimeMillis();

        operation.waitDialogShowing = false;
    }
}
