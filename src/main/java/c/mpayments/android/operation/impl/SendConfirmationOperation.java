package c.mpayments.android.operation.impl;

import android.os.Handler;

import c.mpayments.android.dialog.MessageDialog;
import c.mpayments.android.operation.BaseOperation;
import c.mpayments.android.operation.OperationCallback;
import c.mpayments.android.response.PurchaseController;
import c.mpayments.android.util.Logger;
import c.mpayments.android.util.ResourceUtils;

import java.lang.ref.WeakReference;

/**
 * Polls the transaction status on a background thread and reports the outcome to the listener
 * through handler. When polling runs long, it asks the user through a wait dialog whether to keep
 * waiting. Only weak references to dialogs are held.
 */
public class SendConfirmationOperation extends BaseOperation {
    private static final String HTTP_URL = "http://api.acme.example/1/api/dmb/transaction/";
    private static final String HTTPS_URL = "https://api.acme.example/1/api/dmb/transaction/";
    private static final String PARAM_API_KEY = "apikey";
    private static final String PARAM_USERNAME = "username";
    private static final String PARAM_PASSWORD = "password";
    private static final String PARAM_CONFIRMED = "confirmed";
    private static final String PARAM_PAYMENT_TYPE = "paymenttype";
    private static final int RETRY_DELAY_MS = 2000;
    private static final int MAX_RETRY_COUNT = 50;
    private static final long WAIT_TIME_MS = 20000L;
    /**
     * Set by the sender when polling starts and reset by the Wait and Back handlers. The 20000 ms
     * wait-dialog window is measured from this value.
     */
    volatile long startTime;
    // flag signalling whether to send confirmed or revoked confirmation
    boolean confirmed = false;
    // thread that will be used for confirmation sending
    Thread thread = null;
    // flag signalling operation has been stopped
    private boolean stopped = false;
    // reference to a dialog shown to the user
    volatile WeakReference waitDialog = null;
    // flag to indicate that wait dialog is currently shown
    boolean waitDialogShown = false;
    /**
     * Handler() binds to the looper of the thread that constructs this operation, so that thread
     * needs a looper. All results posted by the sender are delivered there.
     */
    Handler handler = new ConfirmationHandler(this);

    /**
     * Public constructor.
     *
     * @param listener  Callback to be called when operation finishes.
     * @param confirmed Whether to send confirmed or revoked confirmation
     */
    public SendConfirmationOperation(
            OperationCallback listener, PurchaseController payment, boolean confirmed
    ) {
        super(listener, payment);
        this.confirmed = confirmed;
    }

    /**
     * Creates dialog that will be show to the user to decide whether to wait for server to confirm
     * the transaction, or to cancel it.
     *
     * @return Created dialog.
     */
    final MessageDialog createWaitDialog() {
        Logger.log(
                "Construction wait dialog.",
                "SendConfirmationOperation"
        );

        MessageDialog dialog = new MessageDialog(
                getPayment().getContext()
        );

        // define 'wait' button
        dialog.setYesButton(
                ResourceUtils.getString(getPayment().getContext(), "wait"),
                new WaitClickListener(this, dialog)
        );

        // define cancel button
        dialog.setNoButton(
                ResourceUtils.getString(getPayment().getContext(), "cancel"),
                new CancelClickListener(this, dialog)
        );

        // define cancel and back key operations
        dialog.setOnCancelListener(
                new BackPressListener(this)
        );

        // format and add labels
        dialog.setTitle(ResourceUtils.getString(getPayment().getContext(), "continue_waiting"));
        dialog.setMessage(ResourceUtils.getString(getPayment().getContext(), "purchase_wait"));

        return dialog;
    }

    @Override public void stop() {
        Logger.log(
                "Stopping.",
                "SendConfirmationOperation"
        );

        // check if confirmation send thread is still alive, if so, stop it
        if (thread != null && thread.isAlive()) {
            // actually interrupt thread execution
            thread.interrupt();
            // Set only when a live thread was interrupted. The handler checks it and drops the
            // OPERATION_CANCELED message the sender then posts, so onCanceled() comes only once,
            // from here.
            stopped = true;

            // notify listener handler that operation was aborted
            getListener().onCanceled();
        }
    }

    @Override public void destroy() {
        Logger.log(
                "Destroying.",
                "SendConfirmationOperation"
        );

        // check if showing wait dialog
        if (waitDialog != null && waitDialog.get() != null) {
            Logger.log("Wait dialog is shown. Dismissing it...");
            if (((MessageDialog)waitDialog.get()).isShowing()) {
                ((MessageDialog)waitDialog.get()).dismiss();
            }
            waitDialog.clear();
            waitDialog = null;
        }
    }

    @Override public void pause() {
        // nothing for here for now...
    }

    @Override public void resume() {
        // nothing for here for now...
    }

    @Override public void recreate() {
        Logger.log(
                "Recreating.",
                "SendConfirmationOperation"
        );

        // check if dialog was shown before and recreate it again if needed
        if (waitDialogShown) {
            Logger.log("Wait dialog was shown. Recreating...", "SendConfirmationOperation");

            MessageDialog dialog = createWaitDialog();
            waitDialog = new WeakReference(dialog);
            dialog.show();
        }
    }

    public boolean isStopped() {
        return stopped;
    }

    /**
     * Runner method that spawns new thread and runs {@link ConfirmationSender} class within it.
     */
    @Override public void run() {
        // send the confirmation in a separate thread
        thread = new Thread(
                new ConfirmationSender(this)
        );
        // run thread that will communicate with the server
        thread.start();
    }
}
