package c.mpayments.android.operation.impl;

import c.mpayments.android.dialog.MessageDialog;
import c.mpayments.android.model.PackageInfoDTO;
import c.mpayments.android.operation.BaseOperation;
import c.mpayments.android.operation.OperationCallback;
import c.mpayments.android.response.PurchaseController;
import c.mpayments.android.util.Logger;
import c.mpayments.android.util.ResourceUtils;

import java.lang.ref.WeakReference;

/**
 * Asks the user to confirm the purchase. Yes reports onSuccess(), while No and Back report
 * onCanceled(). Only a weak reference to the dialog is kept.
 */
public class ShowConfirmationDialogOperation extends BaseOperation {
    // reference to a dialog shown to the user
    private WeakReference dialog = null;
    // flag to indicate that confirmation dialog is currently shown
    boolean dialogShown = false;

    /**
     * Public constructor.
     *
     * @param listener  Callback to be called when operation finishes.
     */
    public ShowConfirmationDialogOperation(
            OperationCallback listener, PurchaseController payment
    ) {
        super(listener, payment);
    }

    private MessageDialog createDialog() {
        MessageDialog dialog = new MessageDialog(
                getPayment().getContext()
        );
        // format and add labels
        dialog.setTitle(
                ResourceUtils.getString(
                        getPayment().getContext(),
                        "purchase_confirmation_title"
                )
        );
        // The message resource is the one SmsSendOperation formats: price, item description, SMS
        // text and shortcode.
        dialog.setMessage(
                String.format(
                        ResourceUtils.getString(
                                getPayment().getContext(),
                                "purchase_confirmation_message"
                        ),
                        ((PackageInfoDTO) getPayment().getPurchaseInfo().getPackages().get(getPayment().getSelectedIndex())).getPrice(),
                        getPayment().getPurchaseInfo().getItem(),
                        getPayment().getCheckoutResult().getMessage(),
                        getPayment().getCheckoutResult().getShortcode()
                )
        );

        // define 'yes' and 'no' buttons
        dialog.setYesButton(
                ResourceUtils.getString(getPayment().getContext(), "yes"),
                new ConfirmationYesClickListener(this, dialog)
        );
        dialog.setNoButton(
                ResourceUtils.getString(getPayment().getContext(), "no"),
                new ConfirmationNoClickListener(this, dialog)
        );

        // define cancel and back key operations
        dialog.setOnCancelListener(
                new DialogCancelListener(this, dialog)
        );

        return dialog;
    }

    /**
     * Only logs. An open dialog stays until destroy().
     */
    @Override public void stop() {
        Logger.log(
                "Stopping.",
                "ShowConfirmationDialogOperation"
        );

    }

    @Override public void destroy() {
        Logger.log(
                "Destroying.",
                "ShowConfirmationDialogOperation"
        );

        // check if showing confirmation dialog
        if (dialog != null && dialog.get() != null) {
            // The dialog is dismissed only if still showing, but the reference is cleared either
            // way.
            if (((MessageDialog)dialog.get()).isShowing()) {
                ((MessageDialog) dialog.get()).dismiss();
            }
            dialog.clear();
            dialog = null;
        }
    }

    @Override public void pause() {
        // nothing for here for now...
    }

    @Override public void resume() {
    }

    @Override public void recreate() {
        Logger.log(
                "Recreating.",
                "ShowConfirmationDialogOperation"
        );

        // check if dialog was shown before and recreate it again if needed
        if (dialogShown) {
            // dialogShown is true from run() until a button or Back clears it, so only an
            // unanswered dialog is brought back.
            MessageDialog newDialog = createDialog();
            dialog = new WeakReference(newDialog);
            newDialog.show();
        }
    }

    @Override public void run() {
        MessageDialog newDialog = createDialog();
        dialog = new WeakReference(newDialog);
        newDialog.show();
        // Set after show(), which marks the dialog as pending an answer for recreate().
        dialogShown = true;
    }
}
