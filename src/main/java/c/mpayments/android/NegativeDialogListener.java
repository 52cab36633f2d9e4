/*
 * Click handler that shows a MessageDialog with a title, a sample message and one negative button,
 * which closes the dialog through DismissNegativeDialogListener.
 */
package c.mpayments.android;

import android.view.View;

import c.mpayments.android.dialog.MessageDialog;

class NegativeDialogListener implements View.OnClickListener {
    final MainTest mainTest;

    NegativeDialogListener(final MainTest mainTest) {
        this.mainTest = mainTest;
    }

    @Override
    public void onClick(final View view) {
        final MessageDialog messageDialog = new MessageDialog(view.getContext());
        messageDialog.setTitle("Dialog with negative button");
        messageDialog.setMessage("Lorem Ipsum is simply dummy text of the printing and typesetting industry.");
        // The dismiss listener needs this dialog instance, so the dialog is created before the
        // button is set.
        messageDialog.setNoButton("Negative", new DismissNegativeDialogListener(this, messageDialog));
        messageDialog.show();
    }
}
