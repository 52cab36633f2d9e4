/*
 * Handles the back-key cancel of the pending-purchase dialog. It clears the operation's shown flag
 * so recreate() won't restore the dialog, dismisses it, and reports an error to the operation's
 * listener, where Yes and No report success or cancellation.
 */
package c.mpayments.android.operation2;

import android.content.DialogInterface;

import c.mpayments.android.dialog.MessageDialog;
import c.mpayments.android.util.Logger;

class CancelListener
  implements DialogInterface.OnCancelListener
{
  final ShowPendingTransactionDialogOperation operation;
  final MessageDialog dialog;

  CancelListener(ShowPendingTransactionDialogOperation operation, MessageDialog dialog)
  {
    this.operation = operation;
    this.dialog = dialog;
  }

  @Override
  public void onCancel(DialogInterface dialogInterface)
  {
    Logger.debug("User dismissed dialog by clicking 'Back' button", "ShowPendingTransactionDialogOperation");
    this.operation.dialogShown = false;
    this.dialog.dismiss();
    Logger.debug("Notifying handler with 'onFailed()' signal.", "ShowPendingTransactionDialogOperation");
    this.operation.getListener().onError();
  }
}
