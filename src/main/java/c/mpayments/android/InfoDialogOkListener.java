/*
 * Click handler shared by all three buttons of the info dialog from ShowInfoDialogListener, so
 * pressing any of them only dismisses that dialog.
 */
package c.mpayments.android;

import android.view.View;

import c.mpayments.android.dialog.MessageDialog;

class InfoDialogOkListener implements View.OnClickListener {
    final ShowInfoDialogListener owner;
    final MessageDialog dialog;

    InfoDialogOkListener(final ShowInfoDialogListener owner, final MessageDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View view) {
        dialog.dismiss();
    }
}
