/*
 * run shows the optional progress dialog on the calling thread, then starts a worker running
 * fetch. fetch sends code 1, 2 or 4 to ResultHandler, which dismisses the dialog through destroy
 * before telling the listener. Unlike GetInstructionsOperation, stop only interrupts the worker
 * and leaves the cancel report to the handler.
 */
package c.mpayments.android.operation.subscription;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import c.mpayments.android.model.SubscriptionInfoDTO;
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

/**
 * Fetches the subscription intervals of the service (up to 5 tries, 2000 ms apart) into the
 * session's intervals result: success when the status is OK, otherwise an error; an interrupt is
 * a cancel. With showProgress a progress dialog is shown meanwhile.
 */
public class GetIntervalsOperation extends BaseOperation {

	private static final String SERVICE_URL = "https://api.payments.example/1/api/android/service/";

	private final boolean showProgress;

	Thread worker = null;

	/**
	 * Held weakly so the operation does not keep the dialog alive; destroy dismisses it and sets
	 * this to null.
	 */
	private WeakReference<Dialog> progressDialog = null;

	final Handler handler = new ResultHandler(this);

	public GetIntervalsOperation(boolean showProgress, OperationCallback listener, PurchaseController payment) {
		super(listener, payment);
		this.showProgress = showProgress;
	}

	private void showProgressDialog() {
		if (showProgress) {
			// Indeterminate and not cancelable (the last two arguments are true and false), so
			// Back cannot close it; only destroy does.
			Dialog dialog = ProgressDialog.show(getPayment().getContext(), "",
					ResourceUtils.getString(getPayment().getContext(), "processing_please_wait"), true, false);
			dialog.setCanceledOnTouchOutside(false);
			progressDialog = new WeakReference<Dialog>(dialog);
		}
	}

	@Override
	public void stop() {
		Logger.debug("Stopping.", "GetIntervalsOperation");
		if (worker != null && worker.isAlive())
			worker.interrupt();
	}

	@Override
	public void destroy() {
		Logger.debug("Destroying.", "GetIntervalsOperation");
		if (progressDialog != null && progressDialog.get() != null && progressDialog.get().isShowing()) {
			progressDialog.get().dismiss();
		}
		progressDialog = null;
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void recreate() {
		// A new progress dialog is shown only while the fetch is still running, so recreate after
		// the result shows nothing.
		if (worker != null && worker.isAlive())
			showProgressDialog();
	}

	@Override
	public void run() {
		showProgressDialog();
		worker = new Thread(new Runnable() {
			@Override
			public void run() {
				fetch();
			}
		});
		worker.start();
	}

	final void fetch() {
		HttpRequest request = new HttpRequest(getPayment().getContext(), SERVICE_URL + getPayment().getRequest().getApiKey());
		request.setParameter("mcc", MccMncUtils.getMcc());
		request.setParameter("mnc", MccMncUtils.getMnc());
		// Five tries with a 2000 ms sleep after each one, the last included: about 10 s plus
		// request time before the final error.
		for (int i = 0; i < 5; i++) {
			try {
				request.setRetries(1);
				String response = request.execute();
				if (!TextUtils.isEmpty(response)) {
					Logger.log(response);
					SubscriptionInfoDTO intervals = ResponseParser.parseIntervalsResult(response);
					// The first response that parses ends the loop whatever its status: SUCCESS
					// gives 1, any other status gives 2, with no further tries.
					if (intervals != null) {
						getPayment().setIntervalsResult(intervals);
						// An interrupt during the request becomes a cancel even though the result
						// has already been stored.
						if (Thread.interrupted()) {
							handler.sendEmptyMessage(4);
						} else {
							handler.sendEmptyMessage(StatusCodes.SUCCESS.equals(intervals.getStatus()) ? 1 : 2);
						}
						return;
					}
				}
			} catch (Exception e) {
				// Request and parse errors are only logged; the loop sleeps and tries again.
				Logger.debug("Fetching intervals failed: " + e, "GetIntervalsOperation");
			}
			try {
				Thread.sleep(2000L);
			} catch (InterruptedException e) {
				handler.sendEmptyMessage(4);
				return;
			}
		}
		// Reached only when none of the five tries produced a parsable response.
		handler.sendEmptyMessage(2);
	}

	/**
	 * 1 completed, 2 failed, 4 canceled.
	 */
	static class ResultHandler extends Handler {
		final GetIntervalsOperation operation;

		ResultHandler(GetIntervalsOperation operation) {
			this.operation = operation;
		}

		@Override
		public void handleMessage(Message msg) {
			// Every code first dismisses the progress dialog; with a null listener nothing is
			// reported.
			operation.destroy();
			if (operation.getListener() == null)
				return;
			if (msg.what == 1)
				operation.getListener().onSuccess();
			else if (msg.what == 2)
				operation.getListener().onError();
			else if (msg.what == 4)
				operation.getListener().onCanceled();
		}
	}
}
