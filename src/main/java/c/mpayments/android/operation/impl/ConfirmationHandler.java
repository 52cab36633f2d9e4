package c.mpayments.android.operation.impl;

import android.os.Handler;
import android.os.Message;

import c.mpayments.android.dialog.MessageDialog;
import c.mpayments.android.util.Logger;

import java.lang.ref.WeakReference;

/**
 * Message handler class.<br/>
 *
 * <p>
 * Used to handle various situations that might occur while request is waiting for server response.
 * Purpose is to notify the operation that something occurred in separate thread, so that
 * it can act upon this situation regarding current state inside current thread and pass control back
 * to other threads if needed.
 * </p>
 * <p>
 * Signals that this class handles are:
 * <ol>
 *     <li>1 (OPERATION_COMPLETE), when operation has finished successfully.</li>
 *     <li>2 (OPERATION_FAILED), when server has reported an error.</li>
 *     <li>4 (OPERATION_CANCELED), when user cancels the waiting.</li>
 *     <li>5 (OPERATION_SHOW_WAIT_DIALOG), when waiting time has exceeded and we need to show
 *     dialog asking the user to continue with the waiting or not.</li>
 * </ol>
 * </p>
 */
class ConfirmationHandler extends Handler {
    // reference to the operation using this handler
    final SendConfirmationOperation operation;

    /**
     * The implicit Handler() binds to the current thread's looper, so listener callbacks and
     * dialog work never run on the sender thread.
     */
    ConfirmationHandler(SendConfirmationOperation operation) {
        this.operation = operation;
    }

    /**
     * Callback method that is triggered when one of the messages is received by this handler.
     *
     * @param msg Received message.
     */
    @Override public void handleMessage(Message msg) {
        // Codes must match those posted by ConfirmationSender. Any other code is ignored.
        switch (msg.what) {
            case 1: // OPERATION_COMPLETE
                Logger.log(
                        "Received message 'OPERATION_COMPLETE'.",
                        "SendConfirmationOperation"
                );

                // Success and failure call the listener without a null check. Only the cancel case
                // checks.
                operation.getListener().onSuccess();
                break;
            case 2: // OPERATION_FAILED
                Logger.log(
                        "Received message 'OPERATION_FAILED'.",
                        "SendConfirmationOperation"
                );

                operation.getListener().onError();
                break;
            // Replaces any earlier reference. The sender stops posting this code while the
            // reference is non-null.
            case 5: // OPERATION_SHOW_WAIT_DIALOG
                Logger.log(
                        "Received message 'OPERATION_SHOW_WAIT_DIALOG'.",
                        "SendConfirmationOperation"
                );

                // create dialog that user can cancel this if he or she desires
                MessageDialog dialog = operation.createWaitDialog();
                operation.waitDialog = new WeakReference(dialog);
                dialog.show();
                break;
            case 4: // OPERATION_CANCELED
                // When stop() set the flag it already called onCanceled(), so this message is
                // dropped to avoid a second call.
                if (!operation.isStopped()) {
                    Logger.log(
                            "Received message 'OPERATION_CANCELED'.",
                            "SendConfirmationOperation"
                    );

                    if (operation.getListener() != null) {
                        operation.getListener().onCanceled();
                    }
                } else {
                    Logger.log(
                            "Operation is already stopped.",
                            "SendConfirmationOperation"
                    );
                }
                break;
        }
    }
}
