/*
 * Click handler for the neutral button of the dialog that NeutralDialogListener builds; a click
 * only dismisses the MessageDialog passed in.
 */
package c.mpayments.android;

import android.view.View;

import c.mpayments.android.dialog.MessageDialog;

class DismissNeutralDialogListener implements View.OnClickListener {
    final NeutralDialogListener owner;
    final MessageDialog dialog;

    DismissNeutralDialogListener(final NeutralDialogListener owner, final MessageDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View view) {
        dialog.dismiss();
    }
}
