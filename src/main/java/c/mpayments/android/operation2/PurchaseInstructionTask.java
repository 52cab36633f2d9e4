/*
 * Polls the transaction endpoint on a worker thread until the selected package's purchase reaches
 * a final status. The outcome goes to the operation's handler as message 1 (completed), 2 (failed)
 * or 4 (canceled). Each try sends the same request with API key, mcc, mnc, package id, language
 * and client id, and each parsed result is stored on the payment controller before the status is
 * checked. Between tries it sleeps 2000 ms. Once 10000 ms have passed since startTime with no wait
 * dialog referenced, it posts message 5. The dialog's listeners reset startTime, and interrupts
 * from stop or Cancel end the loop.
 */
package c.mpayments.android.operation2;

import android.text.TextUtils;

import c.mpayments.android.response.ResponseParser;
import c.mpayments.android.model.InstructionInfoDTO;
import c.mpayments.android.model.PackageInfoDTO;
import c.mpayments.android.util.HttpRequest;
import c.mpayments.android.util.Logger;
import c.mpayments.android.util.MccMncUtils;
import c.mpayments.android.util.ResourceUtils;
import c.mpayments.android.util.StatusCodes;

import java.util.Locale;

import javax.net.ssl.SSLException;

import org.json.JSONException;

class PurchaseInstructionTask implements Runnable {

	final GetPurchaseInstructionOperation getPurchaseInstructionOperation;
	
	PurchaseInstructionTask(GetPurchaseInstructionOperation getPurchaseInstructionOperation) {
		this.getPurchaseInstructionOperation = getPurchaseInstructionOperation;
	}
	
	@Override
	public void run() {
		// startTime is shared with the Wait and Back listeners, which write it from the UI thread,
		// so this thread reads it fresh each iteration.
		getPurchaseInstructionOperation.startTime = System.currentTimeMillis();
		
		int index = getPurchaseInstructionOperation.getPayment().getSelectedIndex();

		// getSelectedIndex must be a valid index into the packages list, otherwise get throws
		// before any request is made.
		PackageInfoDTO selected = (PackageInfoDTO) getPurchaseInstructionOperation.getPayment().getPurchaseInfo().getPackages().get(
				index);

		Locale locale = getPurchaseInstructionOperation.getPayment().getContext()
				.getResources().getConfiguration().locale;
		
		if(TextUtils.isEmpty(locale.getLanguage()))
			Logger.log("Language string is empty. Falling back to default: 'EN'", "GetPurchaseInstructionOperation");

		String apiKey = getPurchaseInstructionOperation.getPayment().getRequest().getApiKey();

		String mcc = MccMncUtils.getMcc();

		String mnc = MccMncUtils.getMnc();

		String packageId = selected.getId().toString();

		String language;
		// Example: locale language "de" becomes "DE"; an empty language falls back to "EN".
		if(!TextUtils.isEmpty(locale.getLanguage()))
			language = locale.getLanguage().toUpperCase(Locale.ENGLISH);
		else
			language = "EN";
						
		// A non-empty ResourceUtils.languageCode replaces the locale-derived value entirely.
		if(!TextUtils.isEmpty(ResourceUtils.languageCode))
			language = ResourceUtils.languageCode;

		String clientId = getPurchaseInstructionOperation.getPayment().getRequest().getClientId();

		HttpRequest request = new HttpRequest(getPurchaseInstructionOperation.getPayment()
				.getContext(), "https://api.examplepay.example/1/api/android/transaction");

		request.setParameter("apikey", apiKey);
		request.setParameter("mcc", mcc);
		request.setParameter("mnc", mnc);
		request.setParameter("package", packageId);
		request.setParameter("language", language);
		request.setParameter("clientid", clientId);

		Logger.log(String.format("Sending parameters '%s=%s', '%s=%s', '%s=%s', '%s=%s', '%s=%s', '%s=%s'.", "apikey", apiKey, "mcc", mcc, "mnc", mnc, "package", packageId, "language", language, "clientid", clientId), "GetPurchaseInstructionOperation");
		
		int tryCount = 0;

		// try getting a response up to 50 times
		while (tryCount < 50) {
			try {
				request.setRetryCount(2);

				String response = request.execute();

				// An empty response or a null parse result falls through to the sleep and counts
				// as a failed try.
				if (!TextUtils.isEmpty(response)) {
					Logger.log(response);

					InstructionInfoDTO result = ResponseParser.parseCheckoutResult(response);

					if (result != null) {
						// When mcc equals 525 and extra is non-empty, the status is forced to
						// COMPLETED, so this response ends the loop. The flow is then chosen by
						// whether mnc equals 01.
						if (mcc.equalsIgnoreCase("525")
								&& !TextUtils.isEmpty(result.getExtra())) {
							result.setStatus(StatusCodes.COMPLETED);

							if (mnc.equalsIgnoreCase("01")) {
								result.setFlow(StatusCodes.FLOW_ALTERNATIVE);
							} else {
								result.setFlow(StatusCodes.FLOW_DEFAULT);
							}
						}
						
						// When mcc equals 202, the payment is set inactive on every parsed
						// response, whatever its status.
						if (mcc.equalsIgnoreCase("202")) {
							getPurchaseInstructionOperation.getPayment().setActive(false);
						}

						Logger.log("Received instruction with status '" + result.getStatus() + "'", "GetPurchaseInstructionOperation");
						// The result is stored even when the thread was interrupted or the status
						// is still pending, so the controller always holds the latest response.
						getPurchaseInstructionOperation.getPayment().setCheckoutResult(result);

						// Thread.interrupted also clears the flag. It is checked after storing and
						// before the status, so a cancel overrides even a COMPLETED result.
						if (Thread.interrupted()) {
							Logger.log("Thread interrupted.", "GetPurchaseInstructionOperation");
							Logger.log("Sending 'OPERATION_CANCELED' message.", "GetPurchaseInstructionOperation");
							
							getPurchaseInstructionOperation.handler
									.sendEmptyMessage(4);
							
							return;
						}

						// Only COMPLETED and FAILED end the loop; PENDING, PROCESSING and any
						// other status keep polling.
						if (result.getStatus().equals(StatusCodes.COMPLETED)) {
							Logger.log("Sending 'OPERATION_COMPLETED' message.", "GetPurchaseInstructionOperation");
							
							getPurchaseInstructionOperation.handler
									.sendEmptyMessage(1);
							
							return;
						} else if (result.getStatus().equals(StatusCodes.PENDING)) {
							// do nothing
						} else if (result.getStatus().equals(StatusCodes.FAILED)) {
							Logger.log("Sending 'OPERATION_FAILED' message.", "GetPurchaseInstructionOperation");
							
							getPurchaseInstructionOperation.handler
									.sendEmptyMessage(2);
							
							return;
						} else if (result.getStatus().equals(StatusCodes.PROCESSING)) {
							// do nothing
						}
					}
				}
			} catch (SSLException e) {
				Logger.log("Error during executing SSL request.", "GetPurchaseInstructionOperation");
				
				e.printStackTrace();
			} catch (JSONException e) {
				Logger.log("Exception ocurred when parsing response.", "GetPurchaseInstructionOperation");
				
				e.printStackTrace();
			} catch (Exception e) {
				// The generic catch also covers runtime errors such as a null status, so any such
				// failure only counts as a failed try.
				Logger.log("Exception occured when communicating with ExamplePay server.", "GetPurchaseInstructionOperation");
				
				e.printStackTrace();
			}

			Logger.log("Try #" + (tryCount + 1) + " failed. Retrying after 2000ms...", "GetPurchaseInstructionOperation");

			try {
				// An interrupt during the sleep throws InterruptedException, which is reported as
				// a cancel with message 4.
				Thread.sleep(2000L);
			} catch (InterruptedException e) {
				Logger.log("Wait interrupted.", "GetPurchaseInstructionOperation");
				Logger.log("Sending 'OPERATION_CANCELED' message.", "GetPurchaseInstructionOperation");
				
				getPurchaseInstructionOperation.handler
						.sendEmptyMessage(4);
				
				return;
			}
			
			// Example: if every request fails instantly, elapsed time first reaches 10000 ms after
			// the fifth 2000 ms sleep, and message 5 is sent then.
			if(System.currentTimeMillis() - getPurchaseInstructionOperation.startTime >= 10000L) {
				
				// While a wait dialog is referenced, no further message 5 is sent. The Wait and
				// Back listeners null the reference and reset startTime, which restarts the 10 s
				// count.
				if (getPurchaseInstructionOperation.waitDialog == null) {
					Logger.log("Wait time (10000ms) exceeded.", "GetPurchaseInstructionOperation");

					Logger.log("Sending 'OPERATION_SHOW_WAIT_DIALOG' message", "GetPurchaseInstructionOperation");
				
					getPurchaseInstructionOperation.handler.sendEmptyMessage(5);
				}
			}

			tryCount++;
		}

		// Reached only after all 50 tries end without COMPLETED, FAILED or a cancel, and reported
		// as a failure.
		Logger.log("Reached MAX_RETRY_COUNT (50)", "GetPurchaseInstructionOperation");
		Logger.log("Sending 'OPERATION_FAILED' message.", "GetPurchaseInstructionOperation");
		
		getPurchaseInstructionOperation.handler
				.sendEmptyMessage(2);
	}
}
