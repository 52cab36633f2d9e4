/*
 * Closes the info dialog from its cancel button and clears its shown flag; the pay dialog beneath
 * stays open and no listener is notified.
 */
package c.mpayments.android.operation2;

import android.view.View;

import c.mpayments.android.dialog.MessageDialog;

class InfoCloseClickListener
  implements View.OnClickListener
{
  final ShowProductsOperation operation;
  final MessageDialog dialog;

  InfoCloseClickListener(ShowProductsOperation operation, MessageDialog dialog)
  {
    this.operation = operation;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v)
  {
    this.dialog.dismiss();
    this.operation.infoDialogShown = false;
  }
}
