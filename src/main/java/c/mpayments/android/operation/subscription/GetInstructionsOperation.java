/*
 * run starts a worker thread that executes poll and returns at once. poll sends result codes to
 * ResultHandler, which runs on the constructing thread and turns them into dialog or listener
 * calls. poll and closeWaitDialog update startTime, waitDialog and waitDialogShown under
 * synchronized(this). stop interrupts the worker, reports the cancel itself and sets stopped, so
 * the code 4 that follows is not reported twice. recreate shows the wait dialog again if it was
 * up.
 */
package c.mpayments.android.operation.subscription;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import c.mpayments.android.dialog.MessageDialog;
import c.mpayments.android.model.InstructionInfoDTO;
import c.mpayments.android.model.IntervalItem;
import c.mpayments.android.operation.BaseOperation;
import c.mpayments.android.operation.OperationCallback;
import c.mpayments.android.response.PurchaseController;
import c.mpayments.android.response.ResponseParser;
import c.mpayments.android.util.HttpRequest;
import c.mpayments.android.util.Logger;
import c.mpayments.android.util.MccMncUtils;
import c.mpayments.android.util.ResourceUtils;
import c.mpayments.android.util.StatusCodes;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * Requests the checkout of the chosen subscription interval (up to 50 polls, 2000 ms apart) into
 * the session's checkout result: COMPLETED is success, FAILED an error, anything else polls
 * again. After 10000 ms a wait dialog asks whether to keep waiting; Cancel or stop is a cancel.
 */
public class GetInstructionsOperation extends BaseOperation {

	private static final String TRANSACTION_URL = "https://api.payments.example/1/api/android/transaction";

	private static final long WAIT_THRESHOLD_MS = 10000;

	long startTime;

	Thread worker = null;

	/**
	 * Set only by stop and never cleared. While it is set, the handler drops code 4 instead of
	 * reporting a cancel.
	 */
	private boolean stopped = false;

	WeakReference<MessageDialog> waitDialog = null;

	/**
	 * Set by the worker when it requests the dialog, before the handler shows it, so the next poll
	 * pass cannot request a second dialog. recreate also reads it.
	 */
	boolean waitDialogShown = false;

	/**
	 * The no-argument Handler constructor binds to the constructing thread's Looper, so that
	 * thread must have one.
	 */
	final Handler handler = new ResultHandler(this);

	public GetInstructionsOperation(OperationCallback listener, PurchaseController payment) {
		super(listener, payment);
	}

	/**
	 * Wait and Back only close the dialog and restart the window. Cancel also interrupts the
	 * worker, whose poll then sends code 4, reported as a cancel.
	 */
	final MessageDialog createWaitDialog() {
		final MessageDialog dialog = new MessageDialog(getPayment().getContext());
		dialog.setYesButton(ResourceUtils.getString(getPayment().getContext(), "wait"), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeWaitDialog(dialog);
			}
		});
		dialog.setNoButton(ResourceUtils.getString(getPayment().getContext(), "cancel"), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeWaitDialog(dialog);
				if (worker != null && worker.isAlive())
					worker.interrupt();
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				closeWaitDialog(dialog);
			}
		});
		dialog.setTitle(ResourceUtils.getString(getPayment().getContext(), "continue_waiting"));
		dialog.setMessage(ResourceUtils.getString(getPayment().getContext(), "purchase_wait"));
		return dialog;
	}

	/**
	 * Wait and Back keep polling and restart the wait window.
	 */
	final void closeWaitDialog(MessageDialog dialog) {
		dialog.dismiss();
		// Locked because poll tests these fields on the worker thread. Without the lock it could
		// see waitDialog null with the old startTime and request a new dialog at once.
		synchronized (this) {
			waitDialog = null;
			waitDialogShown = false;
			startTime = System.currentTimeMillis();
		}
	}

	@Override
	public void stop() {
		Logger.debug("Stopping.", "GetInstructionsOperation");
		// Only a live worker is interrupted and the cancel reported here, so stop after the result
		// is in does nothing.
		if (worker != null && worker.isAlive()) {
			worker.interrupt();
			stopped = true;
			getListener().onCanceled();
		}
	}

	@Override
	public void destroy() {
		if (waitDialog != null && waitDialog.get() != null && waitDialog.get().isShowing())
			waitDialog.get().dismiss();
		waitDialog = null;
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void recreate() {
		if (waitDialogShown) {
			MessageDialog dialog = createWaitDialog();
			waitDialog = new WeakReference<MessageDialog>(dialog);
			dialog.show();
		}
	}

	public boolean isStopped() {
		return stopped;
	}

	@Override
	public void run() {
		worker = new Thread(new Runnable() {
			@Override
			public void run() {
				poll();
			}
		});
		worker.start();
	}

	final void poll() {
		startTime = System.currentTimeMillis();
		PurchaseController payment = getPayment();
		Locale locale = payment.getContext().getResources().getConfiguration().locale;
		// The language falls back to EN when the locale has none and is upper-cased, so "de"
		// becomes "DE". A non-empty ResourceUtils.languageCode overrides both.
		String language = TextUtils.isEmpty(locale.getLanguage()) ? "EN" : locale.getLanguage().toUpperCase(Locale.ENGLISH);
		if (!TextUtils.isEmpty(ResourceUtils.languageCode))
			language = ResourceUtils.languageCode;
		// Needs an intervals result and a selected index within its packages, as stored after
		// GetIntervalsOperation's fetch.
		IntervalItem interval = (IntervalItem) payment.getIntervalsResult().getPackages().get(payment.getSelectedIndex());

		HttpRequest request = new HttpRequest(payment.getContext(), TRANSACTION_URL);
		request.setParameter("apikey", payment.getRequest().getApiKey());
		request.setParameter("mcc", MccMncUtils.getMcc());
		request.setParameter("mnc", MccMncUtils.getMnc());
		request.setParameter("uuid", payment.getIntervalsResult().getUuid());
		request.setParameter("package", String.valueOf(interval.getPackageId()));
		request.setParameter("language", language);
		request.setParameter("clientid", payment.getRequest().getClientId());

		// At most 50 passes with a 2000 ms sleep each, about 100 s plus request time before the
		// final error.
		for (int i = 0; i < 50; i++) {
			try {
				request.setRetries(2);
				String response = request.execute();
				if (!TextUtils.isEmpty(response)) {
					Logger.log(response);
					InstructionInfoDTO result = ResponseParser.parseCheckoutResult(response);
					if (result != null) {
						payment.setCheckoutResult(result);
						// Checked after the result is stored, so an interrupt during the request
						// wins over any status. Thread.interrupted also clears the flag.
						if (Thread.interrupted()) {
							handler.sendEmptyMessage(4);
							return;
						}
						if (StatusCodes.COMPLETED.equals(result.getStatus())) {
							handler.sendEmptyMessage(1);
							return;
						} else if (StatusCodes.FAILED.equals(result.getStatus())) {
							handler.sendEmptyMessage(2);
							return;
						}
					}
				}
			} catch (Exception e) {
				Logger.debug("Getting instructions failed: " + e, "GetInstructionsOperation");
			}
			try {
				Thread.sleep(2000L);
			} catch (InterruptedException e) {
				handler.sendEmptyMessage(4);
				return;
			}
			// A request happens at most once per window. For example, with startTime at 0, the
			// first check that can pass comes after the fifth 2000 ms sleep, at about 10000 ms.
			synchronized (this) {
				if (System.currentTimeMillis() - startTime >= WAIT_THRESHOLD_MS && waitDialog == null && !waitDialogShown) {
					waitDialogShown = true;
					handler.sendEmptyMessage(5);
				}
			}
		}
		handler.sendEmptyMessage(2);
	}

	/**
	 * 1 completed, 2 failed, 4 canceled, 5 show the wait dialog.
	 */
	static class ResultHandler extends Handler {
		final GetInstructionsOperation operation;

		ResultHandler(GetInstructionsOperation operation) {
			this.operation = operation;
		}

		@Override
		public void handleMessage(Message msg) {
			// Code 5 only shows the dialog. Every other code is final and first dismisses the
			// dialog through destroy.
			if (msg.what == 5) {
				MessageDialog dialog = operation.createWaitDialog();
				operation.waitDialog = new WeakReference<MessageDialog>(dialog);
				dialog.show();
				return;
			}
			operation.destroy();
			if (operation.getListener() == null)
				return;
			if (msg.what == 1)
				operation.getListener().onSuccess();
			else if (msg.what == 2)
				operation.getListener().onError();
			else if (msg.what == 4 && !operation.isStopped())
				operation.getListener().onCanceled();
		}
	}
}
