/*
 * Shows a dialog that offers the payment's subscription packages and reports the user's decision
 * through the operation listener. run() builds and shows the dialog only when at least one package
 * exists. buildDialog() starts from the stored selection or the last package, and adds a dropdown
 * only when there are several packages. The listener classes in this package write back into the
 * package-private fields: the showing flag, the selected index and the weak dialog references.
 * destroy(), resume() and recreate() use these fields to dismiss, redisplay or rebuild the
 * dialogs.
 */
package c.mpayments.android.operation3;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import c.mpayments.android.SubscriptionManager;
import c.mpayments.android.dialog.ListDialog;
import c.mpayments.android.dialog.MessageDialog;
import c.mpayments.android.operation.BaseOperation;
import c.mpayments.android.operation.OperationCallback;
import c.mpayments.android.response.PurchaseController;
import c.mpayments.android.model.IntervalItem;
import c.mpayments.android.util.DensityUtil;
import c.mpayments.android.util.Logger;
import c.mpayments.android.util.ResourceUtils;
import c.mpayments.android.util.StatusCodes;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;

public class ShowIntervalsOperation extends BaseOperation {

    /**
     * Written only by the dropdown item handler, so it stays -1 unless the user picks from the
     * dropdown. It is separate from the index stored in the payment.
     */
    int selectedIndex = -1;
    /**
     * True from run() or recreate() until Pay, Cancel or the back key closes the main dialog.
     * recreate() rebuilds the dialog only while this is true.
     */
    boolean dialogShowing = false;
    /**
     * Every amount shown gets two fixed decimals, so 3 is shown as 3.00.
     */
    DecimalFormat amountFormat = new DecimalFormat("0.00");
    /**
     * Raw weak references, so a dismissed dialog is not kept alive by the operation. Callers cast
     * the result of get() and check it for null.
     */
    WeakReference dropdownDialog = null;
    WeakReference infoDialog = null;
    /**
     * Set only in run() and recreate(), and cleared in destroy().
     */
    private WeakReference mainDialog = null;


    public ShowIntervalsOperation(final OperationCallback callback, PurchaseController payment) {
        super(callback, payment);
    }

    /**
     * Maps the four known interval codes to localized resource strings. Any other code is logged
     * and returned unchanged, so the raw value appears in the text. equals is called on the
     * argument, so it must not be null.
     */
    String localizeInterval(String interval) {

        if (interval.equals(StatusCodes.INTERVAL_DAILY)) {
            interval = ResourceUtils.getString(getPayment().getContext(), "subscription_daily");
        } else if (interval.equals(StatusCodes.INTERVAL_WEEKLY)) {
            interval = ResourceUtils.getString(getPayment().getContext(), "subscription_weekly");
        } else if (interval.equals(StatusCodes.INTERVAL_MONTHLY)) {
            interval = ResourceUtils.getString(getPayment().getContext(), "subscription_monthly");
        } else if (interval.equals(StatusCodes.INTERVAL_ANNUALLY)) {
            interval = ResourceUtils.getString(getPayment().getContext(), "subscription_annually");
        } else {
            Logger.debug("Unexisting interval: " + interval + ". Please notify support about this message.", "ShowIntervalsOperation");
        }
        return interval;
    }

    /**
     * Builds the main dialog: a relative layout with the logo, the price question and the charging
     * line. When more than one package exists, a dropdown row is added below it. Then come the Pay
     * and Cancel buttons, an optional Info button and the back-key handler. The dialog needs at
     * least one package, which run() checks; with none, the default lookup would call get(-1).
     */
    private Dialog buildDialog() {

        final Context context = getPayment().getContext();

        // X: set main layout holder
        final RelativeLayout mainLayout = new RelativeLayout(context);
        mainLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        mainLayout.setPadding(0, DensityUtil.dpToPx(context, 1), 0, DensityUtil.dpToPx(context, 1));

        // X: set logo
        final ImageView logoView = new ImageView(context);
        final RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams2.setMargins(0, DensityUtil.dpToPx(context, 10), DensityUtil.dpToPx(context, 10), 0);
        logoView.setLayoutParams(layoutParams2);

        // The RelativeLayout rules below refer to the view IDs 4, 1 and 3. The question and
        // charging line depend on the logo being ID 4 and the question being ID 1.
        logoView.setId(4);
        logoView.setImageDrawable(ResourceUtils.getDrawable(context, "centili"));


        // Y: subscription question
        final TextView subscriptionQuestion = new TextView(context);
        final RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The question sits to the right of the logo and is top-aligned with it.
        layoutParams1.addRule(RelativeLayout.ALIGN_TOP, 4);
        layoutParams1.addRule(RelativeLayout.RIGHT_OF, 4);

        subscriptionQuestion.setLayoutParams(layoutParams1);
        subscriptionQuestion.setId(1);
        subscriptionQuestion.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        subscriptionQuestion.setTextColor(Color.BLACK);
        subscriptionQuestion.setShadowLayer(1, 0, 1, Color.WHITE);

        IntervalItem selectedItem = null;

        // keep selected item or default
        if (getPayment().getSelectedIndex() != -1) {
            selectedItem = (IntervalItem) getPayment().getIntervalsResult().getPackages().get(getPayment().getSelectedIndex());
        } else {
            // The default is the last package, so with three packages it is index 2.
            selectedItem = (IntervalItem) getPayment().getIntervalsResult().getPackages().get(getPayment().getIntervalsResult().getPackages().size() - 1);
        }

        // set subscription question with selected (or default) item
        subscriptionQuestion.setText(String.format(ResourceUtils.getString(context, "pay_question"), amountFormat.format(selectedItem.getAmount()), getPayment()
                .getIntervalsResult().getCurrency()));

        // set selected item index
        if (getPayment().getSelectedIndex() == -1) {
            getPayment().setSelectedIndex(getPayment().getIntervalsResult().getPackages().size() - 1);
        }


        // ------ charging-info (X:3, Y:1) ------
        final TextView chargingInfo = new TextView(context);
        final RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The charging line goes under the question (ID 1) and shares its left edge.
        layoutParams3.addRule(RelativeLayout.BELOW, 1);
        layoutParams3.addRule(RelativeLayout.ALIGN_LEFT, 1);
        chargingInfo.setLayoutParams(layoutParams3);
        chargingInfo.setId(3);
        chargingInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        chargingInfo.setTextColor(Color.BLACK);
        chargingInfo.setShadowLayer(1, 0, 1, Color.WHITE);

        // set charging info with selected (or default) item
        chargingInfo.setText(String.format(ResourceUtils.getString(context, "subscription_bill_charging_info"), localizeInterval(selectedItem.getInterval())));

        mainLayout.addView(logoView);
        mainLayout.addView(subscriptionQuestion);
        mainLayout.addView(chargingInfo);


        final MessageDialog messageDialog = new MessageDialog(context);

        messageDialog.setTitle(getPayment().getIntervalsResult().getName());

        // With a single package there is nothing to choose, so there is no dropdown and the bare
        // layout becomes the content.
        if (getPayment().getIntervalsResult().getPackages().size() > 1) {

            // A negative state ID in a StateListDrawable matches when that state is absent.
            // Entries are tried in order, so a pressed view skips the first entry and gets the
            // pressed image. The empty set is the fallback.
            final int[] STATE_PRESSED = {android.R.attr.state_pressed};
            final int[] STATE_NOT_PRESSED = {-android.R.attr.state_pressed};

            StateListDrawable sld = new StateListDrawable();
            sld.addState(STATE_NOT_PRESSED, ResourceUtils.getDrawable(context, "dropdown"));
            sld.addState(STATE_PRESSED, ResourceUtils.getDrawable(context, "dropdown_pressed"));
            sld.addState(new int[0], ResourceUtils.getDrawable(context, "dropdown"));

            final TextView subscriptionDropdownItem = new TextView(context);
            // LinearLayout parameters are used because the row's parent is the vertical
            // LinearLayout below. The RelativeLayout constants are the same MATCH_PARENT and
            // WRAP_CONTENT values.
            final LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams5.setMargins(0, DensityUtil.dpToPx(context, 15), 0, DensityUtil.dpToPx(context, 5));

            subscriptionDropdownItem.setBackgroundDrawable(sld);
            subscriptionDropdownItem.setLayoutParams(layoutParams5);
            subscriptionDropdownItem.setId(2);
            subscriptionDropdownItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            subscriptionDropdownItem.setTextColor(Color.BLACK);
            subscriptionDropdownItem.setGravity(Gravity.CENTER_VERTICAL);
            subscriptionDropdownItem.setShadowLayer(1, 0, 1, Color.WHITE);


            subscriptionDropdownItem.setText(String.format(ResourceUtils.getString(context, "subscription_dropdown_item"), localizeInterval(selectedItem.getInterval()),
                    amountFormat.format(selectedItem.getAmount()), getPayment().getIntervalsResult().getCurrency()));

            // The listener receives the three views so that a new selection can rewrite the
            // question, the row and the charging text in place, without rebuilding the dialog.
            subscriptionDropdownItem.setOnClickListener(new DropdownClickListener(this, context, subscriptionQuestion, subscriptionDropdownItem, chargingInfo));

            final LinearLayout messageContent = new LinearLayout(context);
            messageContent.setOrientation(LinearLayout.VERTICAL);

            messageContent.addView(mainLayout);
            messageContent.addView(subscriptionDropdownItem);
            messageDialog.setContent(messageContent);
        } else {
            messageDialog.setContent(mainLayout);
        }

        messageDialog.setYesButton(ResourceUtils.getString(context, "pay"), new PayClickListener(this, messageDialog));
        messageDialog.setNoButton(ResourceUtils.getString(context, "cancel"), new PayCancelClickListener(this, messageDialog));

        // The Info button is added only when SubscriptionManager has non-empty info text.
        if (!TextUtils.isEmpty(SubscriptionManager.getInfo())) {
            messageDialog.setCloseButton(ResourceUtils.getString(context, "info"), new InfoClickListener(this));
        }

        // The back key goes through CancelDialogListener, which also clears dialogShowing.
        messageDialog.setOnCancelListener(new CancelDialogListener(this));
        return messageDialog;
    }

    /**
     * Builds a message-only dialog with the SubscriptionManager info text. Its back-key handler
     * does nothing and its cancel button only dismisses it, so the main dialog stays open
     * underneath.
     */
    final Dialog buildInfoDialog() {
        final MessageDialog infoDialog = new MessageDialog(getPayment().getContext());
        infoDialog.setMessage(SubscriptionManager.getInfo());
        infoDialog.setNoButton(ResourceUtils.getString(getPayment().getContext(), "cancel"), new DismissClickListener(this, infoDialog));
        infoDialog.setOnCancelListener(new EmptyCancelListener(this));
        return infoDialog;
    }

    /**
     * stop() and pause() do nothing, so any open dialogs stay as they are.
     */
    @Override
    public void stop() {
    }

    /**
     * Dismisses the dropdown, main and info dialogs if they are still reachable, then drops the
     * references. dialogShowing is not touched, so a recreate() after destroy() rebuilds the main
     * dialog if it was still open.
     */
    @Override
    public void destroy() {

        Logger.debug("Destroying.", "ShowIntervalsOperation");

        // X: dismiss the dropdown dialog
        if (dropdownDialog != null && dropdownDialog.get() != null) {
            ((ListDialog) dropdownDialog.get()).dismiss();
            dropdownDialog.clear();
            // Nulling the field as well as clearing it lets the null checks here and in recreate()
            // treat the dialog as gone.
            dropdownDialog = null;
        }

        // X: dismiss the main dialog
        if (mainDialog != null && mainDialog.get() != null) {
            ((Dialog) mainDialog.get()).dismiss();
            mainDialog.clear();
            mainDialog = null;
        }

        // X: dismiss the info dialog
        if (infoDialog != null && infoDialog.get() != null) {
            ((Dialog) infoDialog.get()).dismiss();
            infoDialog.clear();
            infoDialog = null;
        }
    }

    @Override
    public void pause() {
    }

    /**
     * Hiding and then showing the main dialog, while it is marked as showing, redisplays it after
     * the operation resumes.
     */
    @Override
    public void resume() {

        Logger.debug("Resuming.", "ShowIntervalsOperation");

        // X: if the main dialog is still open, hide it and show it again
        if (dialogShowing && mainDialog != null) {
            ((Dialog) mainDialog.get()).hide();
            ((Dialog) mainDialog.get()).show();
        }
    }

    /**
     * Rebuilds only when destroy() has dropped the main dialog but no button or back key closed
     * it. buildDialog() reuses the payment's stored index, so the same package is shown.
     */
    @Override
    public void recreate() {

        Logger.debug("Recreating.", "ShowIntervalsOperation");

        // X: rebuild the main dialog if it should be showing but is gone
        if (mainDialog == null && dialogShowing) {
            Dialog dialog = buildDialog();
            mainDialog = new WeakReference<Dialog>(dialog);
            dialogShowing = true;
            dialog.show();
        }
    }


    /**
     * Returns the dropdown choice. It stays -1 if the dropdown was never used, even though
     * buildDialog stores a default index in the payment.
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * With no packages nothing is shown, and this method calls no listener.
     */
    @Override
    public void run() {

        if (getPayment().getIntervalsResult().getPackages().size() > 0) {
            Dialog dialog = buildDialog();
            mainDialog = new WeakReference<Dialog>(dialog);
            dialogShowing = true;
            dialog.show();
        }


    }


}
