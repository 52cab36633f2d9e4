/*
 * Applies the user's pick from the package list. It closes the list, rewrites the pay dialog's
 * question and dropdown texts for the chosen package, and records the index on both the operation
 * and the payment.
 */
package c.mpayments.android.operation2;

import android.view.View;
import android.widget.AdapterView;

import c.mpayments.android.model.PackageInfoDTO;
import c.mpayments.android.dialog.ListDialog;
import c.mpayments.android.util.Logger;
import c.mpayments.android.util.ResourceUtils;

class ItemClickListener
  implements AdapterView.OnItemClickListener
{
  final ShowProductsOperation operation;

  ItemClickListener(ShowProductsOperation operation)
  {
    this.operation = operation;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    Logger.debug(new StringBuilder().append("User choose item at the position: ").append(position).toString());
    // The list dialog is held weakly and may already be gone; the flag is cleared only when there
    // was a dialog to dismiss.
    if (this.operation.listDialog.get() != null)
    {
      this.operation.listDialog.get().dismiss();
      this.operation.listDialogShown = false;
    }
    // The position indexes the packages list directly, because createListDialog() builds one row
    // per package in list order.
    PackageInfoDTO item = (PackageInfoDTO)this.operation.getPayment().getPurchaseInfo().getPackages().get(position);
    this.operation.questionView.setText(String.format(ResourceUtils.getString(this.operation.getPayment().getContext(), "pay_question"), new Object[] { this.operation.amountFormat.format(item.getPrice()), this.operation.getPayment().getPurchaseInfo().getCurrency() }));
    this.operation.dropdownView.setText(String.format(ResourceUtils.getString(this.operation.getPayment().getContext(), "purchase_dropdown_item"), new Object[] { item.getAmount().toString(), item.getUnit(), this.operation.amountFormat.format(item.getPrice()), this.operation.getPayment().getPurchaseInfo().getCurrency() }));
    this.operation.selectedIndex = position;
    // Also stored on the payment, so a later createPayDialog() opens on this package instead of
    // defaulting to the last one.
    this.operation.getPayment().setSelectedIndex(position);
  }
}
