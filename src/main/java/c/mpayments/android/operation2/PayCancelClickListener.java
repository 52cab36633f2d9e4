/*
 * Handles the pay dialog's Cancel button. It dismisses the dialog and clears the pay-dialog flag
 * so recreate() won't rebuild it, then reports cancellation to the operation's listener.
 */
package c.mpayments.android.operation2;

import android.view.View;

import c.mpayments.android.dialog.MessageDialog;
import c.mpayments.android.util.Logger;

class PayCancelClickListener
  implements View.OnClickListener
{
  final ShowProductsOperation operation;
  final MessageDialog dialog;

  PayCancelClickListener(ShowProductsOperation operation, MessageDialog dialog)
  {
    this.operation = operation;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v)
  {
    Logger.debug("User pressed 'Cancel' button.");
    this.dialog.dismiss();
    this.operation.payDialogShown = false;
    this.operation.getListener().onCanceled();
  }
}
