/*
 * Opens a list dialog with one formatted line for each interval package, in list order, when the
 * dropdown row is tapped. The dialog is kept in the operation through a weak reference so that
 * destroy() and the item handler can dismiss it. The three text views passed in go to
 * DropdownItemClickListener, which rewrites them when a row is chosen.
 */
package c.mpayments.android.operation3;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import c.mpayments.android.dialog.ListDialog;
import c.mpayments.android.model.IntervalItem;
import c.mpayments.android.util.ResourceUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

class DropdownClickListener implements View.OnClickListener {

    final ShowIntervalsOperation operation;
    final Context context;
    final TextView questionView;
    final TextView itemView;
    final TextView chargingView;

    DropdownClickListener(ShowIntervalsOperation operation, Context context, TextView questionView, TextView itemView, TextView chargingView) {
        this.operation = operation;
        this.context = context;
        this.questionView = questionView;
        this.itemView = itemView;
        this.chargingView = chargingView;
    }

    @Override
    public void onClick(final View view) {

        final ListDialog dialog = new ListDialog(view.getContext());
        // The dialog is stored before it is shown so that the item click handler and destroy() can
        // reach the open list.
        operation.dropdownDialog = new WeakReference<ListDialog>(dialog);

        // build the list items from the intervals
        final List<String> values = new ArrayList<String>();
        // The list order must match the packages list, because the item handler maps the clicked
        // position straight back into it.
        for (final IntervalItem item : (List<IntervalItem>) operation.getPayment().getIntervalsResult().getPackages()) {

            // The arguments are the localized interval, the amount, then the currency. The
            // operation's "0.00" format turns an amount of 1.5 into 1.50, with the default
            // locale's decimal separator.
            values.add(String.format(ResourceUtils.getString(context, "subscription_dropdown_item"), //$NON-NLS-1$
                    operation.localizeInterval(item.getInterval()), operation.amountFormat.format(item.getAmount()), operation.getPayment().getIntervalsResult().getCurrency()));
        }

        // load items to the list dialog
        dialog.setItems(values, new DropdownItemClickListener(this));
        dialog.show();

    }
}
