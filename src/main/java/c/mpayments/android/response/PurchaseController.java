/*
 * Holds the state of one purchase flow: the request, the DTOs parsed from each server answer, the
 * chosen index and several status flags. The context and the loading dialog are held only through
 * weak references, so the controller does not keep them alive. getDialog creates the dialog
 * lazily, and setContext drops it when the context changes. The last progress message is stored so
 * that a newly created dialog starts with it.
 */
package c.mpayments.android.response;

import android.content.Context;

import c.mpayments.android.PurchaseRequest;
import c.mpayments.android.dialog.LoadingDialog;
import c.mpayments.android.model.InstructionInfoDTO;
import c.mpayments.android.model.ServiceInfoDTO;
import c.mpayments.android.model.SubscriptionInfoDTO;
import c.mpayments.android.model.TransactionInfoDTO;
import c.mpayments.android.util.MccMncUtils;
import c.mpayments.android.util.ResourceUtils;

import java.lang.ref.WeakReference;

public class PurchaseController {

	private ServiceInfoDTO purchaseInfo;
	
	private InstructionInfoDTO checkoutResult;

	private SubscriptionInfoDTO intervalsResult;

	private TransactionInfoDTO sessionResult;

	/**
	 * Stays at minus one until setSelectedIndex is called; it is never checked against any list.
	 */
	private int selectedIndex = -1;

	private WeakReference contextRef;

	private WeakReference dialogRef = null;
	
	private PurchaseRequest request;

	private boolean finished = false;
	
	/**
	 * Remains null if the constructor got a null context and setProgressMessage was never called.
	 */
	private String progressMessage = null;

	private boolean active = true;
	
	private boolean canceled = false;
	
	public PurchaseController(PurchaseRequest request, Context context) {
		super();
		contextRef = new WeakReference(context);
		this.request = request;
		if (contextRef.get() != null)
			progressMessage = ResourceUtils.getString((Context) contextRef.get(), "processing_please_wait");
	}

	public void setSelectedIndex(int index) {
		selectedIndex = index;
	}

	public void setContext(Context context) {
		// Dropping the dialog reference makes the next getDialog build a new dialog on the new
		// context; passing the same context keeps the current dialog.
		if ((contextRef != null) && (context != contextRef.get()) && (dialogRef != null)) {
			dialogRef.clear();
			dialogRef = null;
		}
		contextRef = new WeakReference(context);
	}

	public void setRequest(PurchaseRequest request) {
		this.request = request;
	}

	public void setCheckoutResult(InstructionInfoDTO ci) {
		this.checkoutResult = ci;
	}

	public void setPurchaseInfo(ServiceInfoDTO PurchaseInfo) {
		this.purchaseInfo = PurchaseInfo;
	}

	public void setIntervalsResult(SubscriptionInfoDTO intervalsInfo) {
		this.intervalsResult = intervalsInfo;
	}

	public void setSessionResult(TransactionInfoDTO sessionResult) {
		this.sessionResult = sessionResult;
	}

	public void setProgressMessage(String message) {
		// Updates a dialog that is still alive, and stores the text so that dialogs created later
		// by getDialog show it too.
		if (dialogRef != null && dialogRef.get() != null) {
			((LoadingDialog) dialogRef.get()).setMessage(message);
		}
		progressMessage = message;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isActive() {
		return active;
	}

	public void setCanceled(boolean canceled) {
		this.canceled = canceled;
	}
	
	public boolean isCanceled() {
		return canceled;
	}

	public Context getContext() {
		return (Context) contextRef.get();
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	public PurchaseRequest getRequest() {
		return request;
	}

	public ServiceInfoDTO getPurchaseInfo() {
		return purchaseInfo;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public MccMncUtils getMccMncUtils() {
		return null;
	}

	public LoadingDialog getDialog() {
		// A new dialog is built when none was made yet, when setContext dropped it, or when the
		// old one was garbage collected. Only the caller's reference to the returned dialog keeps
		// it alive.
		if ((dialogRef == null) || (dialogRef.get() == null)) {
			LoadingDialog dialog = new LoadingDialog((Context) contextRef.get());
			dialogRef = new WeakReference(dialog);
			dialog.setMessage(progressMessage);
			return dialog;
		}
		return (LoadingDialog) dialogRef.get();
	}

	public boolean isFinished() {
		return finished;
	}

	public InstructionInfoDTO getCheckoutResult() {
		return checkoutResult;
	}

	public SubscriptionInfoDTO getIntervalsResult() {
		return intervalsResult;
	}

	public TransactionInfoDTO getSessionResult() {
		return sessionResult;
	}


	public void dismissDialog() {
		if (dialogRef != null) {
			LoadingDialog dialog = (LoadingDialog) dialogRef.get();
			// Only a dialog that still exists and is showing is dismissed; the reference is kept,
			// so a later getDialog can return the same dialog.
			if ((dialog != null) && (dialog.isShowing())) {
				dialog.dismiss();
			}
		}
	}
}
