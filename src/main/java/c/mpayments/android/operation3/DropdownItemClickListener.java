package c.mpayments.android.operation3;

import android.view.View;
import android.widget.AdapterView;

import c.mpayments.android.dialog.ListDialog;
import c.mpayments.android.model.IntervalItem;
import c.mpayments.android.util.Logger;
import c.mpayments.android.util.ResourceUtils;

class DropdownItemClickListener implements AdapterView.OnItemClickListener {

    final DropdownClickListener parent;

    DropdownItemClickListener(DropdownClickListener parent) {
        this.parent = parent;
    }

    /** Callback method to be invoked when an item in this AdapterView has
     * been clicked.
     * <p/>
     * Implementers can call getItemAtPosition(position) if they need to access the
     * data associated with the selected item.
     *
     * @param parent   The AdapterView where the click happened
     * @param view     The view within the AdapterView that was clicked (this
     *                 will be a view provided by the adapter)
     * @param position The position of the view in the adapter
     * @param id       The row id of the item that was clicked
     */
    @Override
    public void onItemClick(final AdapterView parent, final View view, final int position, final long id) {

        Logger.debug("User choose item at the position: " + position); //$NON-NLS-1$

        if (this.parent.operation.dropdownDialog.get() != null) {
            ((ListDialog) this.parent.operation.dropdownDialog.get()).dismiss();
        }

        // set second line text view with currently selected amount/currency/interval
        final IntervalItem selectedItem = (IntervalItem) this.parent.operation.getPayment().getIntervalsResult().getPackages().get(position);

        this.parent.questionView.setText(String.format(ResourceUtils.getString(this.parent.context, "pay_question"), this.parent.operation.amountFormat.format(selectedItem.getAmount()), this.parent.operation
                .getPayment().getIntervalsResult().getCurrency()));

        // set button text to selected item
        this.parent.itemView.setText(String.format(ResourceUtils.getString(this.parent.context, "subscription_dropdown_item"), //$NON-NLS-1$
                this.parent.operation.localizeInterval(selectedItem.getInterval()), this.parent.operation.amountFormat.format(selectedItem.getAmount()), this.parent.operation.getPayment()
                        .getIntervalsResult().getCurrency()));

        // update charging info
        this.parent.chargingView.setText(String.format(ResourceUtils.getString(this.parent.context, "subscription_bill_charging_info"), //$NON-NLS-1$
                this.parent.operation.localizeInterval(selectedItem.getInterval())));

        // set selected index
        this.parent.operation.selectedIndex = position;

        this.parent.operation.getPayment().setSelectedIndex(position);

    }
}
