package c.mpayments.android.operation.impl;

import android.text.TextUtils;

import c.mpayments.android.model.TransactionInfoDTO;
import c.mpayments.android.response.ResponseParser;
import c.mpayments.android.util.HttpRequest;
import c.mpayments.android.util.Logger;
import c.mpayments.android.util.StatusCodes;

/**
 * Polls the status of the checkout's transaction up to 50 times, 2000 ms apart. Completed ends
 * with success, failed with an error (only while retry is allowed; before that the payment may
 * still be under way), an interrupt with a cancel; each pending answer is reported and polling
 * goes on. No final status after the last poll is a failure. The wait dialog is asked for once
 * POLL_TIMEOUT_MS pass without an answer.
 */
class CheckTransactionStatusTask implements Runnable {
	final CheckTransactionStatusOperation operation;

	CheckTransactionStatusTask(CheckTransactionStatusOperation operation) {
		this.operation = operation;
	}

	@Override
	public void run() {
		operation.lastCheckTime = System.currentTimeMillis();

		String transactionId = operation.getPayment().getCheckoutResult() != null
				? operation.getPayment().getCheckoutResult().getExtra() : null;
		HttpRequest request = new HttpRequest(operation.getPayment().getContext(),
				CheckTransactionStatusOperation.SECURE_API_URL + transactionId);
		Logger.debug("Checking status of transaction " + transactionId, "CheckTransactionStatusOperation");

		for (int i = 0; i < 50; i++) {
			try {
				request.setRetries(CheckTransactionStatusOperation.MAX_ATTEMPTS);
				String response = request.execute();
				if (!TextUtils.isEmpty(response)) {
					Logger.log(response);
					TransactionInfoDTO result = ResponseParser.parseSessionResult(response);
					if (result != null) {
						operation.getPayment().setSessionResult(result);
						if (Thread.interrupted()) {
							operation.handler.sendEmptyMessage(4);
							return;
						}
						if (StatusCodes.COMPLETED.equals(result.getStatus())) {
							operation.handler.sendEmptyMessage(1);
							return;
						} else if (StatusCodes.FAILED.equals(result.getStatus()) && operation.isRetry()) {
							operation.handler.sendEmptyMessage(2);
							return;
						} else if (StatusCodes.PENDING.equals(result.getStatus())) {
							operation.handler.sendEmptyMessage(3);
						}
					}
				}
			} catch (Exception e) {
				Logger.debug("Transaction status check failed: " + e, "CheckTransactionStatusOperation");
			}

			try {
				Thread.sleep(2000L);
			} catch (InterruptedException e) {
				Logger.debug("Wait interrupted.", "CheckTransactionStatusOperation");
				operation.handler.sendEmptyMessage(4);
				return;
			}

			if (operation.isRetry() && operation.waitDialogRef == null
					&& System.currentTimeMillis() - operation.lastCheckTime >= CheckTransactionStatusOperation.POLL_TIMEOUT_MS) {
				operation.lastCheckTime = System.currentTimeMillis();
				operation.handler.sendEmptyMessage(5);
			}
		}

		Logger.debug("Reached the poll limit without a final status.", "CheckTransactionStatusOperation");
		operation.handler.sendEmptyMessage(2);
	}
}
