/*
 * Click handler for the positive button of the dialog that PositiveDialogListener builds; a click
 * only dismisses the MessageDialog passed in.
 */
package c.mpayments.android;

import android.view.View;

import c.mpayments.android.dialog.MessageDialog;

class DismissPositiveDialogListener implements View.OnClickListener {
    final PositiveDialogListener owner;
    final MessageDialog dialog;

    DismissPositiveDialogListener(final PositiveDialogListener owner, final MessageDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View view) {
        dialog.dismiss();
    }
}
