/*
 * Runs the unsubscribe request on its own worker thread and holds the state that has to outlive
 * one activity: the wait-dialog flag, the stopped flag and a weak link to the shown wait dialog.
 * run starts UnsubscribeRunnable, and stop interrupts it and reports onCanceled. destroy drops the
 * dialog but leaves its flag set, so recreate can build and show a fresh one for the new activity.
 */
package c.mpayments.android.operation3;

import android.os.Handler;

import c.mpayments.android.dialog.MessageDialog;
import c.mpayments.android.operation.BaseOperation;
import c.mpayments.android.operation.OperationCallback;
import c.mpayments.android.response.PurchaseController;
import c.mpayments.android.util.Logger;
import c.mpayments.android.util.ResourceUtils;

import java.lang.ref.WeakReference;

/**
 * Asks the server to unsubscribe (UnsubscribeRunnable polls on a worker thread) and reports the
 * outcome through handler. When the answer takes long, a wait dialog asks whether to keep
 * waiting.
 */
public class GetUnsubscribeInstructionOperation extends BaseOperation {

	/**
	 * How the unsubscribe request reaches the server.
	 */
	static class ConnectionSettings {
		private boolean sslDisabled = false;

		boolean isSslDisabled() {
			return sslDisabled;
		}
	}

	final ConnectionSettings connectionSettings = new ConnectionSettings();

	// time from which the wait threshold is measured (ms)
	volatile long startTime;

	/**
	 * Null until run; stop checks both null and liveness before it interrupts.
	 */
	Thread workerThread = null;

	/**
	 * Set only by stop, and only when a live worker was interrupted; isStopped reports it.
	 */
	private boolean stopped = false;

	/**
	 * Weak, so the operation keeps no strong link to a dialog of a finished activity; volatile, so
	 * a write is seen by other threads.
	 */
	volatile WeakReference<MessageDialog> waitDialog = null;

	/**
	 * recreate rebuilds the wait dialog only while this is true.
	 */
	boolean waitDialogShowing = false;

	Handler handler = new OperationHandler(this);

	public GetUnsubscribeInstructionOperation(OperationCallback listener, PurchaseController payment) {
		super(listener, payment);
	}

	final MessageDialog buildWaitDialog() {
		Logger.debug("Construction wait dialog.", "GetUnsubscribeInstructionOperation");
		final MessageDialog dialog = new MessageDialog(getPayment().getContext());
		dialog.setYesButton(ResourceUtils.getString(getPayment().getContext(), "wait"), new WaitClickListener(this, dialog));
		dialog.setNoButton(ResourceUtils.getString(getPayment().getContext(), "cancel"), new WaitCancelClickListener(this, dialog));
		dialog.setTitle(ResourceUtils.getString(getPayment().getContext(), "continue_waiting"));
		dialog.setMessage(ResourceUtils.getString(getPayment().getContext(), "purchase_wait"));
		// Set on build rather than on show, and destroy leaves it set, so a recreate after destroy
		// still rebuilds the dialog.
		waitDialogShowing = true;
		return dialog;
	}

	@Override
	public void stop() {
		Logger.debug("Stopping.", "GetUnsubscribeInstructionOperation");
		// Without a live worker nothing happens: no interrupt, no flag and no onCanceled.
		if (workerThread != null && workerThread.isAlive()) {
			workerThread.interrupt();
			stopped = true;
			getListener().onCanceled();
		}
	}

	@Override
	public void destroy() {
		Logger.debug("Destroying.", "GetUnsubscribeInstructionOperation");
		if (waitDialog != null && waitDialog.get() != null) {
			if (waitDialog.get().isShowing())
				waitDialog.get().dismiss();
			// Clears and drops the reference; waitDialogShowing stays as it was.
			waitDialog.clear();
			waitDialog = null;
		}
	}

	@Override
	public void pause() {}

	@Override
	public void resume() {}

	@Override
	public void recreate() {
		Logger.debug("Recreating.", "GetUnsubscribeInstructionOperation");
		if (waitDialogShowing) {
			MessageDialog dialog = buildWaitDialog();
			waitDialog = new WeakReference<MessageDialog>(dialog);
			dialog.show();
		}
	}

	public boolean isStopped() {
		return stopped;
	}

	@Override
	public void run() {
		workerThread = new Thread(new UnsubscribeRunnable(this));
		workerThread.start();
	}
}
