/*
 * Fetches the service info on a worker thread, putting the request's API key in the URL path and
 * sending mcc and mnc as parameters. Up to 5 tries are made, 2000 ms apart. The first parsed
 * response is stored on the payment and decides the outcome at once: success for SUCCESS, failure
 * for any other status. The result goes to the operation's handler as message 1, 2 or 4.
 */
package c.mpayments.android.operation2;

import android.text.TextUtils;

import c.mpayments.android.response.ResponseParser;
import c.mpayments.android.model.ServiceInfoDTO;
import c.mpayments.android.util.HttpRequest;
import c.mpayments.android.util.Logger;
import c.mpayments.android.util.MccMncUtils;
import c.mpayments.android.util.StatusCodes;

import javax.net.ssl.SSLException;

import org.json.JSONException;

class PurchaseProductsTask implements Runnable {

	final GetPurchaseProductsOperation operation;
	
	PurchaseProductsTask(GetPurchaseProductsOperation operation) {
		this.operation = operation;
	}
	
	@Override
	public void run() {
		HttpRequest request = new HttpRequest(operation.getPayment().getContext(),
				"https://api.examplepay.example/1/api/android/service/" + operation.getPayment().getRequest().getApiKey());
		
		String mcc = MccMncUtils.getMcc();
		String mnc = MccMncUtils.getMnc();

		Logger.log("Sending parameters MCC=" + mcc + ", MNC=" + mnc, "GetPurchaseProductsOperation");
		
		request.setParameter("mcc", mcc);
		request.setParameter("mnc", mnc);

		int tryCount = 0;

		// try getting a response up to 5 times
		while (tryCount < 5) {

			try {
				request.setRetryCount(1);

				String response = request.execute();

				// An empty response or a null parse result falls through to the sleep and counts
				// as a failed try.
				if (!TextUtils.isEmpty(response)) {
					Logger.log(response);

					ServiceInfoDTO purchaseInfo = ResponseParser
							.parsePackagesResult(response);

					if (purchaseInfo != null) {
						// The info is stored before the interrupt check, so a canceled run still
						// leaves the parsed data on the payment.
						operation.payment.setPurchaseInfo(purchaseInfo);

						// Thread.interrupted clears the flag. A cancel seen here wins over the
						// response's status.
						if (Thread.interrupted()) {
							Logger.log("Operation interrupted.", "GetPurchaseProductsOperation");
							Logger.log("Sending 'OPERATION_CANCELED' message", "GetPurchaseProductsOperation");
							
							operation.handler
									.sendEmptyMessage(4);
							
							return;
						}
						
						// There is no pending state here: any status other than SUCCESS, including
						// null, is reported as a failure immediately.
						if (StatusCodes.SUCCESS.equals(purchaseInfo
								.getStatus())) {
							Logger.log("Sending 'OPERATION_COMPLETED' message.", "GetPurchaseProductsOperation");
							
							operation.handler
									.sendEmptyMessage(1);
							
							return;
						} else {
							Logger.log("Status is '" + purchaseInfo.getStatus() + "'.", "GetPurchaseProductsOperation");
							Logger.log("Sending 'OPERATION_FAILED' message.", "GetPurchaseProductsOperation");
							
							operation.handler
									.sendEmptyMessage(2);
							
							return;
						}
					}
				}
			} catch (SSLException e) {
				Logger.log("Error during executing SSL request.", "GetPurchaseProductsOperation");
				
				e.printStackTrace();
			} catch (JSONException e) {
				Logger.log("Error during response parsing.", "GetPurchaseProductsOperation");
				
				e.printStackTrace();
			} catch (Exception e) {
				Logger.log("Unexpected exception.", "GetPurchaseProductsOperation");
				e.printStackTrace();
			}

			Logger.log("Try #" + (tryCount + 1) + " failed. Retrying after 2000ms...", "GetPurchaseProductsOperation");

			try {
				Thread.sleep(2000L);
				
				// tryCount advances only after a full sleep; an interrupted sleep returns with
				// message 4 before counting.
				tryCount++;
			} catch (InterruptedException e) {
				Logger.log("Wait interrupted.", "GetPurchaseProductsOperation");
				Logger.log("Sending 'OPERATION_CANCELED' message", "GetPurchaseProductsOperation");
				
				operation.handler
						.sendEmptyMessage(4);
				
				return;
			}
		}

		// Example: five failing tries mean five 2000 ms sleeps, about 10 s plus request time,
		// before this failure is sent.
		Logger.log("Reached MAX_RETRY_COUNT (5)", "GetPurchaseProductsOperation");
		Logger.log("Sending 'OPERATION_FAILED' message.", "GetPurchaseProductsOperation");
		
		operation.handler
				.sendEmptyMessage(2);
	}
}
