/*
 * Click handler for the negative button of the dialog that NegativeDialogListener builds; a click
 * only dismisses the MessageDialog passed in.
 */
package c.mpayments.android;

import android.view.View;

import c.mpayments.android.dialog.MessageDialog;

class DismissNegativeDialogListener implements View.OnClickListener {
    final NegativeDialogListener owner;
    final MessageDialog dialog;

    DismissNegativeDialogListener(final NegativeDialogListener owner, final MessageDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View view) {
        dialog.dismiss();
    }
}
