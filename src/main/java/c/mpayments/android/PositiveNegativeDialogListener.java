/*
 * Click handler that shows a MessageDialog with a title, a sample message and both a positive and
 * a negative button. Each button gets its own listener, and both listeners only dismiss the
 * dialog.
 */
package c.mpayments.android;

import android.view.View;

import c.mpayments.android.dialog.MessageDialog;

class PositiveNegativeDialogListener implements View.OnClickListener {
    final MainTest mainTest;

    PositiveNegativeDialogListener(final MainTest mainTest) {
        this.mainTest = mainTest;
    }

    @Override
    public void onClick(final View view) {
        final MessageDialog messageDialog = new MessageDialog(view.getContext());
        messageDialog.setTitle("Dialog with positive and negative button");
        messageDialog.setMessage("Lorem Ipsum is simply dummy text of the printing and typesetting industry.");
        // Both listeners take the same dialog instance, so either button closes it.
        messageDialog.setYesButton("Positive", new DismissPositiveOfPairListener(this, messageDialog));
        messageDialog.setNoButton("Negative", new DismissNegativeOfPairListener(this, messageDialog));
        messageDialog.show();
    }
}
