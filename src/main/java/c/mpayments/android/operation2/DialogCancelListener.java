/*
 * When the user backs out of the pay dialog, clears its shown flag so recreate() will not rebuild
 * it, then reports cancellation to the operation's listener.
 */
package c.mpayments.android.operation2;

import android.content.DialogInterface;

import c.mpayments.android.util.Logger;

class DialogCancelListener
  implements DialogInterface.OnCancelListener
{
  final ShowProductsOperation operation;

  DialogCancelListener(ShowProductsOperation operation)
  {
    this.operation = operation;
  }

  @Override
  public void onCancel(DialogInterface dialogInterface)
  {
    Logger.debug("User canceled dialog (by pressing 'back').");
    this.operation.payDialogShown = false;
    this.operation.getListener().onCanceled();
  }
}
