/*
 * Opens the package list when the dropdown is tapped. The weak reference and shown flag are set
 * before show(), so destroy() can dismiss the list and recreate() can rebuild it.
 */
package c.mpayments.android.operation2;

import android.view.View;

import c.mpayments.android.dialog.ListDialog;

import java.lang.ref.WeakReference;

class DropdownClickListener
  implements View.OnClickListener
{
  final ShowProductsOperation operation;

  DropdownClickListener(ShowProductsOperation operation)
  {
    this.operation = operation;
  }

  @Override
  public void onClick(View v)
  {
    ListDialog dialog = this.operation.createListDialog();
    this.operation.listDialog = new WeakReference<>(dialog);
    this.operation.listDialogShown = true;
    dialog.show();
  }
}
