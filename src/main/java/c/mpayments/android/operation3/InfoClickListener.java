/*
 * Shows the operation's info dialog when the Info button is pressed. The dialog is recorded in the
 * operation so that destroy() can dismiss it.
 */
package c.mpayments.android.operation3;

import android.app.Dialog;
import android.view.View;

import c.mpayments.android.util.Logger;

import java.lang.ref.WeakReference;

class InfoClickListener implements View.OnClickListener {

    final ShowIntervalsOperation operation;

    InfoClickListener(ShowIntervalsOperation operation) {
        this.operation = operation;
    }

    @Override
    public void onClick(final View view) {
        Logger.debug("User pressed 'Info' button.");
        final Dialog dialog = operation.buildInfoDialog();
        // A weak reference keeps the operation from holding the dialog alive after it has closed.
        operation.infoDialog = new WeakReference<>(dialog);
        dialog.show();
    }

}
