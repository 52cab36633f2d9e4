/*
 * Receives integer codes from the unsubscribe worker and turns them into listener calls or a wait
 * dialog, on the looper of the thread that created the handler. Code 1 reports success and code 2
 * reports an error. Code 4 reports cancellation unless the operation is stopped. Code 5 builds and
 * shows the wait dialog and records it in the operation, where the worker checks it before asking
 * again.
 */
package c.mpayments.android.operation3;

import android.os.Handler;
import android.os.Message;

import c.mpayments.android.dialog.MessageDialog;
import c.mpayments.android.util.Logger;

import java.lang.ref.WeakReference;

class OperationHandler extends Handler {

    final GetUnsubscribeInstructionOperation operation;

    OperationHandler(final GetUnsubscribeInstructionOperation operation) {
        super();
        this.operation = operation;
    }

    @Override
    public void handleMessage(final Message msg) {

        // Codes other than 1, 2, 4 and 5 fall through the switch and are ignored.
        switch (msg.what) {
            case 1:
                Logger.debug("Received message 'OPERATION_COMPLETE'.", "GetUnsubscribeInstructionOperation");
                operation.getListener().onSuccess();
                break;

            case 2:
                Logger.debug("Received message 'OPERATION_FAILED'.", "GetUnsubscribeInstructionOperation");
                operation.getListener().onError();
                break;

            case 4:
                // A cancel that arrives after stop() is only logged. Otherwise the listener is
                // checked for null before it is called.
                if (!operation.isStopped()) {
                    Logger.debug("Received message 'OPERATION_CANCELED'.", "GetUnsubscribeInstructionOperation");
                    if (operation.getListener() != null) {
                        operation.getListener().onCanceled();
                    }
                } else {
                    Logger.debug("Operation is already stopped.", "GetUnsubscribeInstructionOperation");
                }
                break;

            case 5:
                Logger.debug("Received message 'OPERATION_SHOW_WAIT_DIALOG'.", "GetUnsubscribeInstructionOperation"); //$NON-NLS-1$
                MessageDialog dialog = operation.buildWaitDialog();
                // Storing the reference makes waitDialog non-null, so UnsubscribeRunnable does not
                // send code 5 again until a button on the wait dialog clears it.
                operation.waitDialog = new WeakReference<>(dialog);
                dialog.show();
                break;
        }

    }
}
