package c.mpayments.android.operation.impl;

import android.app.Dialog;

import c.mpayments.android.failure.Failure;
import c.mpayments.android.dialog.MessageDialog;
import c.mpayments.android.operation.BaseOperation;
import c.mpayments.android.operation.OperationCallback;
import c.mpayments.android.response.PurchaseController;
import c.mpayments.android.util.Logger;
import c.mpayments.android.util.ResourceUtils;

import java.lang.ref.WeakReference;

/**
 * Executable operation that is used to show dialog with failed payment condition.<br/>
 *
 * When called, it creates dialog and displays it to the user.
 */
public class ShowFailedPaymentConditionOperation extends BaseOperation {
    // failed payment condition that should as a reason to show the dialog
    Failure condition = null;
    // reference to a dialog shown to the user
    private WeakReference dialog = null;

    /**
     * Public constructor.
     *
     * @param listener  Callback to be called when operation finishes.
     */
    public ShowFailedPaymentConditionOperation(
            Failure condition, OperationCallback listener, PurchaseController payment
    ) {
        super(listener, payment);
        this.condition = condition;
    }

    /**
     * condition must be non-null, since it supplies the title and message. The fix button is added
     * only when the condition provides a fix intent.
     */
    private Dialog createDialog() {
        MessageDialog dialog = new MessageDialog(
                getPayment().getContext()
        );
        dialog.setTitle(condition.getTitle());
        dialog.setMessage(condition.getDescription());

        dialog.setNoButton(
                ResourceUtils.getString(getPayment().getContext(), "close"),
                new CloseClickListener(this, dialog)
        );

        // define cancel and back key operations
        dialog.setOnCancelListener(
                new FailedDialogCancelListener(this)
        );

        // check if failed payment condition offers an activity to fix the problem
        if (condition.getFixIntent() != null) {
            dialog.setCloseButton(
                    condition.getFixButtonText(),
                    new FixProblemClickListener(this, dialog)
            );
        }

        return dialog;
    }

    @Override public void stop() {
    }

    @Override public void destroy() {
        Logger.log(
                "Destroying.",
                "ShowFailedPaymentConditionOperation"
        );
        // The reference is dismissed and dropped only while the dialog is showing. A dialog that
        // is not showing keeps its reference.
        if (dialog != null && dialog.get() != null && ((Dialog) dialog.get()).isShowing()) {
            ((Dialog) dialog.get()).dismiss();
            dialog.clear();
            dialog = null;
        }
    }

    @Override public void pause() {
        // nothing for here for now...
    }

    @Override public void resume() {
    }

    /**
     * Unlike the confirmation operation, this always rebuilds and shows the dialog, because no
     * answered state is tracked.
     */
    @Override public void recreate() {
        Logger.log(
                "Recreating.",
                "ShowFailedPaymentConditionOperation"
        );
        // recreate dialog
        Dialog newDialog = createDialog();
        dialog = new WeakReference(newDialog);
        newDialog.show();
    }

    /**
     * Each call creates and shows a new dialog and replaces the reference.
     */
    @Override public void run() {
        Dialog newDialog = createDialog();
        dialog = new WeakReference(newDialog);
        newDialog.show();
    }
}
