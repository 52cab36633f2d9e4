/*
 * Click handler for the positive button of the two-button dialog that
 * PositiveNegativeDialogListener builds; a click only dismisses the MessageDialog passed in.
 */
package c.mpayments.android;

import android.view.View;

import c.mpayments.android.dialog.MessageDialog;

class DismissPositiveOfPairListener implements View.OnClickListener {
    final PositiveNegativeDialogListener owner;
    final MessageDialog dialog;

    DismissPositiveOfPairListener(final PositiveNegativeDialogListener owner, final MessageDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View view) {
        dialog.dismiss();
    }
}
