/*
 * Clears the list-dialog flag when the package list is cancelled, so recreate() will not reopen
 * it.
 */
package c.mpayments.android.operation2;

import android.content.DialogInterface;

class ListCancelListener
  implements DialogInterface.OnCancelListener
{
  final ShowProductsOperation operation;

  ListCancelListener(ShowProductsOperation operation)
  {
    this.operation = operation;
  }

  @Override
  public void onCancel(DialogInterface dialogInterface)
  {
    this.operation.listDialogShown = false;
  }
}
