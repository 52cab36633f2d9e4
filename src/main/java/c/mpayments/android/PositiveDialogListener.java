/*
 * Click handler that shows a MessageDialog with a title, a sample message and one positive button,
 * which closes the dialog through DismissPositiveDialogListener.
 */
package c.mpayments.android;

import android.view.View;

import c.mpayments.android.dialog.MessageDialog;

class PositiveDialogListener implements View.OnClickListener {
    final MainTest mainTest;

    PositiveDialogListener(final MainTest mainTest) {
        this.mainTest = mainTest;
    }

    @Override
    public void onClick(final View view) {
        final MessageDialog messageDialog = new MessageDialog(view.getContext());
        messageDialog.setTitle("Dialog with positive button");
        messageDialog.setMessage("Lorem Ipsum is simply dummy text of the printing and typesetting industry.");
        // The positive button is added through setYesButton, and its listener receives this dialog
        // so that a click can dismiss it.
        messageDialog.setYesButton("Positive", new DismissPositiveDialogListener(this, messageDialog));
        messageDialog.show();
    }
}
