/*
 * Shows a dialog with a stored title and message and a Close button. Close and Back both report
 * onSuccess. run and recreate each build a fresh dialog from the stored text and keep it only
 * through a weak reference. The text must be set with setTitle and setMessage before run; later
 * changes appear only in the next dialog that recreate builds. destroy dismisses the dialog if it
 * is still showing, and the other lifecycle hooks do nothing.
 */
package c.mpayments.android.operation.impl;

import c.mpayments.android.dialog.MessageDialog;
import c.mpayments.android.operation.BaseOperation;
import c.mpayments.android.operation.OperationCallback;
import c.mpayments.android.response.PurchaseController;
import c.mpayments.android.util.Logger;
import c.mpayments.android.util.ResourceUtils;

import java.lang.ref.WeakReference;

/**
 * Show a simple message dialog with close button 
 */
public class ShowMessageOperation extends BaseOperation {

	/**
	 * A weak reference, so the operation does not keep a closed dialog or its context alive; it is
	 * null before run.
	 */
	private WeakReference dialogRef;
	
	private String title = null;
	private String message = null;
	
	public ShowMessageOperation(OperationCallback listener, PurchaseController payment) {
		super(listener, payment);
	}

	private MessageDialog createDialog() {
		MessageDialog dialog = new MessageDialog(getPayment().getContext());

		dialog.setMessage(message);

		dialog.setTitle(title);
		
		dialog.setOnCancelListener(new ShowMessageCancelListener(this));
		
		dialog.setCloseButton(ResourceUtils.getString(getPayment().getContext(), "close"), new ShowMessageCloseListener(this));

		return dialog;		
	}
	
	@Override
	public void stop() {
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	@Override
	public void destroy() {
		Logger.debug("Destroying.","ShowMessageOperation");
		if (dialogRef == null || dialogRef.get() == null)
			return;
		
		// The reference is released only when the dialog was still showing.
		if (((MessageDialog)dialogRef.get()).isShowing()) {
			((MessageDialog)dialogRef.get()).dismiss();
			dialogRef.clear();
			dialogRef = null;
		}
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void recreate() {
		Logger.debug("Recreating.","ShowMessageOperation");
		// Unlike the other operations, recreate shows the dialog every time it is called, with no
		// flag that records whether it was closed.
		MessageDialog dialog = createDialog();
		dialogRef = new WeakReference(dialog);
		dialog.show();
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}
	
	@Override
	public void run() {
		MessageDialog dialog = createDialog();
		dialogRef = new WeakReference(dialog); 
		dialog.show();

	}	
	
	
}
