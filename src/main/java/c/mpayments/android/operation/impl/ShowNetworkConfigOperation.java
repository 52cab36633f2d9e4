/*
 * Shows a dialog saying mobile data is required, with a Network settings button and a Close
 * button. Both buttons call dismissDialog and then report onSuccess. dialogShown is set once run
 * shows the dialog and cleared when dismissDialog finds it, so recreate shows the dialog again
 * only while it is meant to be open. stop dismisses the dialog and also reports onSuccess. destroy
 * dismisses the dialog but leaves dialogShown set, so a later recreate rebuilds it.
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
 * Show network settings configuration
 * 
 */
public class ShowNetworkConfigOperation extends BaseOperation {

	private WeakReference dialogRef=null;
	/**
	 * This flag, not the weak reference, decides what recreate does, because the reference may be
	 * cleared while the dialog should still be visible.
	 */
	private boolean dialogShown = false;
	
	public ShowNetworkConfigOperation(OperationCallback listener, PurchaseController payment) {
		super(listener, payment);
	}

	private MessageDialog createDialog() {
		MessageDialog dialog = new MessageDialog(getPayment().getContext());

		dialog.setTitle(ResourceUtils.getString(getPayment().getContext(), "mobile_data_required"));

		dialog.setMessage(ResourceUtils.getString(getPayment().getContext(), "mobile_data_auto_set_failed"));

		dialog.setYesButton(ResourceUtils.getString(getPayment().getContext(), "network_settings"), new NetworkSettingsListener(this));
		dialog.setNoButton(ResourceUtils.getString(getPayment().getContext(), "close"), new NetworkCloseListener(this));
		
		return dialog;		
	}

	/**
	 * Package-private so the two button listeners can call it. The flag is cleared only when the
	 * dialog is still reachable.
	 */
	final void dismissDialog() {
		if (dialogRef != null && dialogRef.get() != null) {
						
			((MessageDialog)dialogRef.get()).dismiss();
			dialogShown = false;
			dialogRef.clear();
		}
		
		// Nulled even when the reference was already cleared, so a second call does nothing.
		dialogRef = null;
	}

	@Override
	public void stop() {
		Logger.debug("Stopping.", "ShowNetworkConfigOperation");
		dismissDialog();
		
		// Stopping counts as success, just like Close.
		getListener().onSuccess();
		
	}
	
	@Override
	public void destroy() {
		Logger.debug("Destroying.", "ShowNetworkConfigOperation");
		// dialogShown is left unchanged here, so a recreate after destroy, as when the host is
		// rebuilt, shows the dialog again.
		if (dialogRef != null && dialogRef.get() != null) {
		
			((MessageDialog)dialogRef.get()).dismiss();
			dialogRef.clear();
		}
		
		dialogRef = null;
		
	}
	
	@Override
	public void pause() {		
	}

	@Override
	public void resume() {		
	}

	@Override
	public void recreate() {
		Logger.debug("Recreating.", "ShowNetworkConfigOperation");
		// The dialog is rebuilt only if neither button has been pressed since run.
		if (dialogShown) {
			MessageDialog dialog = createDialog();
			dialogRef = new WeakReference(dialog);
			dialog.show();
		}
	}

	@Override
	public void run() {
		Logger.debug("Showing dialog.", "ShowNetworkConfigOperation");
		MessageDialog dialog = createDialog();
		dialogRef = new WeakReference(dialog);
		dialog.show();
		// Set after show, so recreate treats the dialog as open from this point.
		dialogShown = true;
	}	
	
	
}
