/*
 * Click handler that builds a MessageDialog from the clicked view's context, sets only its title,
 * and shows it with no message or buttons.
 */
package c.mpayments.android;

import android.view.View;

import c.mpayments.android.dialog.MessageDialog;

class EmptyTitleDialogListener implements View.OnClickListener {
    final MainTest mainTest;

    EmptyTitleDialogListener(final MainTest mainTest) {
        this.mainTest = mainTest;
    }

    @Override
    public void onClick(final View view) {
        final MessageDialog messageDialog = new MessageDialog(view.getContext());
        messageDialog.setTitle("Empty dialog with title");
        messageDialog.show();
    }
}
