/*
 * Asks the user, in a yes/no dialog, whether to check a pending earlier purchase. Listener classes
 * handle the three outcomes (Yes, No and back) and report success, cancellation or error to the
 * operation's listener. run() builds and shows the dialog and sets dialogShown; destroy()
 * dismisses the dialog and drops its reference. recreate() rebuilds the dialog only while
 * dialogShown is still true, which carries the state across a rebuild of the context.
 */
package c.mpayments.android.operation2;

import c.mpayments.android.operation.BaseOperation;
import c.mpayments.android.operation.OperationCallback;
import c.mpayments.android.response.PurchaseController;
import c.mpayments.android.dialog.MessageDialog;
import c.mpayments.android.util.Logger;
import c.mpayments.android.util.ResourceUtils;

import java.lang.ref.WeakReference;

public class ShowPendingTransactionDialogOperation
  extends BaseOperation
{
  private WeakReference<MessageDialog> dialogRef = null;
  /**
   * Package-visible so the three listeners can clear it when the user answers. Since the dialog
   * itself is only held weakly, this flag is all recreate() relies on.
   */
  boolean dialogShown = false;

  public ShowPendingTransactionDialogOperation(OperationCallback callback, PurchaseController controller)
  {
    super(callback, controller);
  }

  private MessageDialog createDialog()
  {
    MessageDialog dialog = new MessageDialog(getPayment().getContext());
    dialog.setTitle(ResourceUtils.getString(getPayment().getContext(), "check_last_purchase"));
    dialog.setMessage(ResourceUtils.getString(getPayment().getContext(), "pending_purchase_message"));
    dialog.setYesButton(ResourceUtils.getString(getPayment().getContext(), "yes"), new YesClickListener(this, dialog));
    dialog.setNoButton(ResourceUtils.getString(getPayment().getContext(), "no"), new NoClickListener(this, dialog));
    dialog.setOnCancelListener(new CancelListener(this, dialog));
    return dialog;
  }

  @Override
  public void destroy()
  {
    Logger.debug("Destroying.", "ShowPendingTransactionDialogOperation");
    // destroy() leaves dialogShown untouched, so a following recreate() shows a fresh dialog if
    // the user had not answered yet.
    if ((this.dialogRef != null) && (this.dialogRef.get() != null))
    {
      if (this.dialogRef.get().isShowing())
        this.dialogRef.get().dismiss();
      this.dialogRef.clear();
      this.dialogRef = null;
    }
  }

  @Override
  public void pause()
  {
  }

  @Override
  public void recreate()
  {
    Logger.debug("Recreating.", "ShowPendingTransactionDialogOperation");
    if (this.dialogShown)
    {
      MessageDialog dialog = createDialog();
      this.dialogRef = new WeakReference<>(dialog);
      dialog.show();
    }
  }

  @Override
  public void resume()
  {
  }

  @Override
  public void run()
  {
    MessageDialog dialog = createDialog();
    this.dialogRef = new WeakReference<>(dialog);
    dialog.show();
    this.dialogShown = true;
  }

  @Override
  public void stop()
  {
    Logger.debug("Stopping.", "ShowPendingTransactionDialogOperation");
  }
}
