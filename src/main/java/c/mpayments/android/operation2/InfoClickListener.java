package c.mpayments.android.operation2;

import android.app.Dialog;
import android.view.View;

import c.mpayments.android.util.Logger;

import java.lang.ref.WeakReference;

/**
 * The Info button builds a new info dialog on each click and flags it so recreate can restore it.
 */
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
    this.operation.infoDialog = new WeakReference<>(this.operation.createInfoDialog());
    this.operation.infoDialogShown = true;
    ((Dialog)this.operation.infoDialog.get()).show();
  }
}
