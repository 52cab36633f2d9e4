/*
 * Handles the Yes button of the pending-purchase dialog. It clears the shown flag so recreate()
 * won't restore the dialog, dismisses it, and reports success to the operation's listener.
 */
package c.mpayments.android.operation2;

import android.view.View;

import c.mpayments.android.dialog.MessageDialog;
import c.mpayments.android.util.Logger;

class YesClickListener
  implements View.OnClickListener
{
  final ShowPendingTransactionDialogOperation operation;
  final MessageDialog dialog;

  YesClickListener(ShowPendingTransactionDialogOperation operation, MessageDialog dialog)
  {
    this.operation = operation;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v)
  {
    Logger.debug("User clicked 'Yes'", "ShowPendingTransactionDialogOperation");
    this.operation.dialogShown = false;
    this.dialog.dismiss();
    Logger.debug("Notifying handler with 'onComplete()' signal.", "ShowPendingTransactionDialogOperation");
    this.operation.getListener().onSuccess();
  }
}
