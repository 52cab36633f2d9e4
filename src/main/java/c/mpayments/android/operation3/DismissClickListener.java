/*
 * Closes the dialog it was built with when its button is clicked, without calling the operation or
 * its listener.
 */
package c.mpayments.android.operation3;

import android.view.View;

import c.mpayments.android.dialog.MessageDialog;

class DismissClickListener implements View.OnClickListener {

    final ShowIntervalsOperation operation;
    final MessageDialog dialog;

    DismissClickListener(ShowIntervalsOperation operation, MessageDialog dialog) {
        this.operation = operation;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View view) {
        dialog.dismiss();
    }
}
