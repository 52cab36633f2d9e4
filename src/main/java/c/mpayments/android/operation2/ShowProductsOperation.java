/*
 * Shows the pay dialog for a purchase that has at least one package, with an optional package list
 * and info dialog opened on top of it. run() opens the pay dialog. Taps on the dropdown and the
 * Info button open the other two dialogs through listener classes, which write back into the
 * package-visible fields here. Each dialog has a weak reference and a shown flag: destroy()
 * dismisses the dialogs and drops them and the views but keeps the flags, and recreate() uses
 * those flags to rebuild them. The Pay, Cancel and back actions report success or cancellation to
 * the operation's listener.
 */
package c.mpayments.android.operation2;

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

import c.mpayments.android.operation.BaseOperation;
import c.mpayments.android.operation.OperationCallback;
import c.mpayments.android.response.PurchaseController;
import c.mpayments.android.model.PackageInfoDTO;
import c.mpayments.android.dialog.ListDialog;
import c.mpayments.android.dialog.MessageDialog;
import c.mpayments.android.util.DensityUtil;
import c.mpayments.android.util.Logger;
import c.mpayments.android.util.ResourceUtils;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ShowProductsOperation
  extends BaseOperation
{
  /**
   * Set only by ItemClickListener and stays -1 until the user picks from the list, even when
   * createPayDialog() has already stored a default index on the payment.
   */
  int selectedIndex = -1;
  /**
   * The shown flags survive destroy() and tell recreate() which dialogs to rebuild; listeners
   * clear them when their dialog is closed.
   */
  boolean payDialogShown = false;
  boolean infoDialogShown = false;
  boolean listDialogShown = false;
  /**
   * Held weakly, so the garbage collector can clear a reference while the operation still holds
   * the WeakReference object.
   */
  private WeakReference<Dialog> payDialog = null;
  WeakReference<ListDialog> listDialog = null;
  WeakReference<Dialog> infoDialog = null;
  /**
   * Created with the payment's context; destroy() sets both to null and recreate() makes new ones
   * before any dialog is rebuilt.
   */
  TextView questionView = new TextView(getPayment().getContext());
  TextView dropdownView = new TextView(getPayment().getContext());
  /**
   * Prices always get two decimals: for example, 1.5 prints as "1.50" and 10 prints as "10.00".
   */
  DecimalFormat amountFormat = new DecimalFormat("0.00");

  public ShowProductsOperation(OperationCallback callback, PurchaseController controller)
  {
    super(callback, controller);
  }

  /**
   * Lays out the logo on the left, the price question to its right and the billing note under the
   * question, and adds the dropdown below when there are two or more packages.
   */
  private Dialog createPayDialog()
  {
    Context context = getPayment().getContext();
    RelativeLayout question = new RelativeLayout(context);
    question.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
    question.setPadding(0, DensityUtil.dpToPx(context, 1.0F), 0, DensityUtil.dpToPx(context, 1.0F));
    // logo aligned to the parent's top left corner
    ImageView logoView = new ImageView(context);
    RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    logoParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    logoParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    logoParams.setMargins(0, DensityUtil.dpToPx(context, 10.0F), DensityUtil.dpToPx(context, 10.0F), 0);
    logoView.setLayoutParams(logoParams);
    // The numeric ids 4, 1 and 3 exist only so the RelativeLayout rules can refer to sibling
    // views; they must match the ids passed to ALIGN_TOP, RIGHT_OF, BELOW and ALIGN_LEFT.
    logoView.setId(4);
    logoView.setImageDrawable(ResourceUtils.getDrawable(context, "centili"));
    // question text top-aligned and to the right of the logo
    RelativeLayout.LayoutParams wrappedParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    wrappedParams.addRule(RelativeLayout.ALIGN_TOP, 4);
    wrappedParams.addRule(RelativeLayout.RIGHT_OF, 4);
    this.questionView.setLayoutParams(wrappedParams);
    this.questionView.setId(1);
    this.questionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0F);
    this.questionView.setTextColor(Color.BLACK);
    this.questionView.setShadowLayer(1.0F, 0.0F, 1.0F, Color.WHITE);
    PackageInfoDTO item;
    // Without an earlier pick the last package is the default; for example, with three packages
    // index 2 is shown.
    if (getPayment().getSelectedIndex() != -1)
      item = (PackageInfoDTO)getPayment().getPurchaseInfo().getPackages().get(getPayment().getSelectedIndex());
    else
      item = (PackageInfoDTO)getPayment().getPurchaseInfo().getPackages().get(getPayment().getPurchaseInfo().getPackages().size() - 1);
    this.questionView.setText(String.format(ResourceUtils.getString(context, "pay_question"), new Object[] { this.amountFormat.format(item.getPrice()), getPayment().getPurchaseInfo().getCurrency() }));
    // The default is written back, so the payment's selected index matches the package named in
    // the question.
    if (getPayment().getSelectedIndex() == -1)
      getPayment().setSelectedIndex(getPayment().getPurchaseInfo().getPackages().size() - 1);
    // billing info below the question, left-aligned with it
    TextView billingText = new TextView(context);
    RelativeLayout.LayoutParams descriptionParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    descriptionParams.addRule(RelativeLayout.BELOW, 1);
    descriptionParams.addRule(RelativeLayout.ALIGN_LEFT, 1);
    billingText.setLayoutParams(descriptionParams);
    billingText.setId(3);
    billingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0F);
    billingText.setTextColor(Color.BLACK);
    billingText.setShadowLayer(1.0F, 0.0F, 1.0F, Color.WHITE);
    billingText.setText(ResourceUtils.getString(context, "payment_bill_charging_info"));
    question.addView(logoView);
    question.addView(this.questionView);
    question.addView(billingText);
    MessageDialog dialog = new MessageDialog(context);
    dialog.setTitle(getPayment().getPurchaseInfo().getName());
    // With a single package there is nothing to choose, so the question layout alone becomes the
    // dialog content.
    if (getPayment().getPurchaseInfo().getPackages().size() > 1)
    {
      int[] pressedState = { android.R.attr.state_pressed };
      // A negative attribute id in a state set means "not pressed". The empty state set added last
      // is the fallback for any other state.
      int[] releasedState = { -android.R.attr.state_pressed };
      StateListDrawable sel = new StateListDrawable();
      sel.addState(releasedState, ResourceUtils.getDrawable(context, "dropdown"));
      sel.addState(pressedState, ResourceUtils.getDrawable(context, "dropdown_pressed"));
      sel.addState(new int[0], ResourceUtils.getDrawable(context, "dropdown"));
      LinearLayout.LayoutParams wrappedParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      wrappedParams2.setMargins(0, DensityUtil.dpToPx(context, 15.0F), 0, DensityUtil.dpToPx(context, 5.0F));
      this.dropdownView.setBackgroundDrawable(sel);
      this.dropdownView.setLayoutParams(wrappedParams2);
      this.dropdownView.setId(2);
      this.dropdownView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0F);
      this.dropdownView.setTextColor(Color.BLACK);
      this.dropdownView.setGravity(Gravity.CENTER_VERTICAL);
      this.dropdownView.setShadowLayer(1.0F, 0.0F, 1.0F, Color.WHITE);
      // Uses the same format as each row in createListDialog(), so the closed dropdown reads like
      // the chosen list entry.
      this.dropdownView.setText(String.format(ResourceUtils.getString(context, "purchase_dropdown_item"), new Object[] { item.getAmount().toString(), item.getUnit(), this.amountFormat.format(item.getPrice()), getPayment().getPurchaseInfo().getCurrency() }));
      this.dropdownView.setOnClickListener(new DropdownClickListener(this));
      LinearLayout layout = new LinearLayout(context);
      layout.setOrientation(LinearLayout.VERTICAL);
      layout.addView(question);
      layout.addView(this.dropdownView);
      dialog.setContent(layout);
    }
    else
    {
      dialog.setContent(question);
    }
    dialog.setYesButton(ResourceUtils.getString(context, "pay"), new PayClickListener(this, dialog));
    dialog.setNoButton(ResourceUtils.getString(context, "cancel"), new PayCancelClickListener(this, dialog));
    // The Info button is added only when the request carries info text, because createInfoDialog()
    // shows exactly that text.
    if (!TextUtils.isEmpty(getPayment().getRequest().getInfo()))
      dialog.setCloseButton(ResourceUtils.getString(context, "info"), new InfoClickListener(this));
    dialog.setOnCancelListener(new DialogCancelListener(this));
    return dialog;
  }

  /**
   * Shows the request's info text with a single cancel-labelled button; the pay dialog stays
   * underneath.
   */
  final Dialog createInfoDialog() {
    MessageDialog dialog = new MessageDialog(getPayment().getContext());
    dialog.setMessage(getPayment().getRequest().getInfo());
    dialog.setNoButton(ResourceUtils.getString(getPayment().getContext(), "cancel"), new InfoCloseClickListener(this, dialog));
    dialog.setOnCancelListener(new InfoCancelListener(this));
    return dialog;
  }

  /**
   * Builds one row per package in list order, so a row's position equals the package index that
   * ItemClickListener reads back.
   */
  final ListDialog createListDialog() {
    ListDialog listDialog = new ListDialog(getPayment().getContext());
    List<String> items = new ArrayList<String>();
    for (PackageInfoDTO item : (List<PackageInfoDTO>)getPayment().getPurchaseInfo().getPackages())
      items.add(String.format(ResourceUtils.getString(getPayment().getContext(), "purchase_dropdown_item"), new Object[] { item.getAmount().toString(), item.getUnit(), this.amountFormat.format(item.getPrice()), getPayment().getPurchaseInfo().getCurrency() }));
    listDialog.setItems(items, new ItemClickListener(this));
    listDialog.setOnCancelListener(new ListCancelListener(this));
    return listDialog;
  }

  @Override
  public void destroy()
  {
    Logger.debug("Destroying.", "ShowProductsOperation");
    // Each dialog is dismissed and its reference dropped, but the shown flags stay, so recreate()
    // rebuilds the dialogs that were open. The views are cleared because they were made with the
    // old context.
    if ((this.listDialog != null) && (this.listDialog.get() != null))
    {
      this.listDialog.get().dismiss();
      this.listDialog.clear();
      this.listDialog = null;
    }
    if ((this.payDialog != null) && (this.payDialog.get() != null))
    {
      this.payDialog.get().dismiss();
      this.payDialog.clear();
      this.payDialog = null;
    }
    if ((this.infoDialog != null) && (this.infoDialog.get() != null))
    {
      this.infoDialog.get().dismiss();
      this.infoDialog.clear();
      this.infoDialog = null;
    }
    this.questionView = null;
    this.dropdownView = null;
  }

  public int getSelectedIndex()
  {
    return this.selectedIndex;
  }

  @Override
  public void pause()
  {
    Logger.debug("Pausing", "ShowProductsOperation");
  }

  @Override
  public void recreate()
  {
    Logger.debug("Recreating.", "ShowProductsOperation");
    // New views come first, because createPayDialog() and ItemClickListener write into these
    // fields.
    this.questionView = new TextView(getPayment().getContext());
    this.dropdownView = new TextView(getPayment().getContext());
    if (this.payDialogShown)
    {
      // A null reference, as destroy() leaves it, means the dialog is built again; otherwise the
      // dialog still held is shown again.
      if (this.payDialog == null)
      {
        Dialog dialog = createPayDialog();
        this.payDialog = new WeakReference<>(dialog);
        this.payDialogShown = true;
        dialog.show();
      }
      else
        this.payDialog.get().show();
    }
    // The list and info dialogs are restored after the pay dialog, so they open after it.
    if (this.listDialogShown)
    {
      if (this.listDialog == null)
      {
        ListDialog dialog = createListDialog();
        this.listDialog = new WeakReference<>(dialog);
        this.listDialogShown = true;
        dialog.show();
      }
      else
        this.listDialog.get().show();
    }
    if (this.infoDialogShown)
    {
      if (this.infoDialog == null)
      {
        Dialog dialog = createInfoDialog();
        this.infoDialog = new WeakReference<>(dialog);
        this.infoDialogShown = true;
        dialog.show();
      }
      else
        this.infoDialog.get().show();
    }
  }

  @Override
  public void resume()
  {
    Logger.debug("Resuming", "ShowProductsOperation");
    // Only the pay dialog is hidden and re-shown on resume; the list and info dialogs are left as
    // they are.
    if ((this.payDialogShown) && (this.payDialog != null))
    {
      this.payDialog.get().hide();
      this.payDialog.get().show();
    }
  }

  @Override
  public void run()
  {
    // With an empty package list no dialog is shown, no flag is set and no listener is called.
    if (getPayment().getPurchaseInfo().getPackages().size() > 0)
    {
      Dialog dialog = createPayDialog();
      this.payDialog = new WeakReference<>(dialog);
      this.payDialogShown = true;
      dialog.show();
      return;
    }
  }

  @Override
  public void stop()
  {
  }
}
