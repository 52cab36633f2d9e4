/*
 * Click handler that shows a MessageDialog with a title, a sample message and one neutral button,
 * which closes the dialog through DismissNeutralDialogListener.
 */
package c.mpayments.android;

import android.view.View;

import c.mpayments.android.dialog.MessageDialog;

class NeutralDialogListener implements View.OnClickListener {
    final MainTest mainTest;

    NeutralDialogListener(final MainTest mainTest) {
        this.mainTest = mainTest;
    }

    @Override
    public void onClick(final View view) {
        final MessageDialog messageDialog = new MessageDialog(view.getContext());
        messageDialog.setTitle("Dialog with neutral button");
        messageDialog.setMessage("Lorem Ipsum is simply dummy text of the printing and typesetting industry.");
        // The neutral button is added through setCloseButton, and its listener receives this
        // dialog so that a click can dismiss it.
        messageDialog.setCloseButton("Neutral", new DismissNeutralDialogListener(this, messageDialog));
        messageDialog.show();
    }
}
