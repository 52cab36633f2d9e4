/*
 * Handles the Pay button by dismissing the pay dialog, clearing its flag and reporting success. No
 * package is passed, because the selected index was already stored on the payment.
 */
package c.mpayments.android.operation2;

import android.view.View;

import c.mpayments.android.dialog.MessageDialog;
import c.mpayments.android.util.Logger;

class PayClickListener
  implements View.OnClickListener
{
  final ShowProductsOperation operation;
  final MessageDialog dialog;

  PayClickListener(ShowProductsOperation operation, MessageDialog dialog)
  {
    this.operation = operation;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v)
  {
    Logger.debug("User pressed 'Pay' button.");
    this.dialog.dismiss();
    this.operation.payDialogShown = false;
    this.operation.getListener().onSuccess();
  }
}
