/*
 * Clears the info-dialog flag when the info dialog is cancelled, so recreate() does not bring it
 * back.
 */
package c.mpayments.android.operation2;

import android.content.DialogInterface;

class InfoCancelListener
  implements DialogInterface.OnCancelListener
{
  final ShowProductsOperation operation;

  InfoCancelListener(ShowProductsOperation operation)
  {
    this.operation = operation;
  }

  @Override
  public void onCancel(DialogInterface dialogInterface)
  {
    this.operation.infoDialogShown = false;
  }
}
