/*
 * Handles the pay dialog's Info button by building the info dialog and keeping a weak reference
 * for destroy(). It also marks the dialog shown, so recreate() can restore it after a rebuild.
 */
package c.mpayments.android.operation2;

import android.app.Dialog;
import android.view.View;

import c.mpayments.android.util.Logger;

import java.lang.ref.WeakReference;

class InfoClickListener
  implements View.OnClickListener
{
  final ShowProductsOperation operation;

  InfoClickListener(ShowProductsOperation operation)
  {
    this.operation = operation;
  }

  @Override
  public void onClick(View v)
  {
    Logger.debug("User pressed 'Info' button.");
    Dialog dialog = this.operation.createInfoDialog();
    this.operation.infoDialog = new WeakReference<>(dialog);
    this.operation.infoDialogShown = true;
    dialog.show();
  }
}
