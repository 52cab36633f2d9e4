/*
 * Handles the No button of the pending-purchase dialog. It clears the shown flag before
 * dismissing, so recreate() won't restore the dialog, then reports cancellation to the operation's
 * listener.
 */
package c.mpayments.android.operation2;

import android.view.View;

import c.mpayments.android.dialog.MessageDialog;
import c.mpayments.android.util.Logger;

class NoClickListener
  implements View.OnClickListener
{
  final ShowPendingTransactionDialogOperation operation;
  final MessageDialog dialog;

  NoClickListener(ShowPendingTransactionDialogOperation operation, MessageDialog dialog)
  {
    this.operation = operation;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v)
  {
    Logger.debug("User clicked 'No'", "ShowPendingTransactionDialogOperation");
    this.operation.dialogShown = false;
    this.dialog.dismiss();
    Logger.debug("Notifying handler with 'onCanceled()' signal.", "ShowPendingTransactionDialogOperation");
    this.operation.getListener().onCanceled();
  }
}
