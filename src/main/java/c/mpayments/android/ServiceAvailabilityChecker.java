package c.mpayments.android;

import android.content.Context;
import android.text.TextUtils;

import c.mpayments.android.failure.AirplaneModeFailure;
import c.mpayments.android.failure.Failure;
import c.mpayments.android.failure.NoMccMncFailure;
import c.mpayments.android.failure.NoNetworkFailure;
import c.mpayments.android.failure.NoSimFailure;
import c.mpayments.android.response.ResponseParser;
import c.mpayments.android.model.ServiceInfoDTO;
import c.mpayments.android.util.HttpRequest;
import c.mpayments.android.util.Logger;
import c.mpayments.android.util.MccMncUtils;
import c.mpayments.android.util.StatusCodes;

import java.lang.ref.WeakReference;

import org.json.JSONException;

/**
 * Provides interface for checking service availability status. Network and SIM related
 * constraints are examined. Checking is defined in sequential manner.
 *
 */
class ServiceAvailabilityChecker {
	static final String LOG = "PurchaseManager";

	private String serviceId;

	private WeakReference contextRef;

	private static final String API_URL = "https://api.payments.example/1/api/android/service/";

	private static final String MCC_KEY = "mcc";
	private static final String MNC_KEY = "mnc";

	private static final int MAX_ATTEMPTS = 3;

	private Failure simCardCheck;
	private Failure airplaneModeCheck;
	private Failure mccMncCheck;
	private Failure internetCheck;

	/**
	 * Creates the checker and its device checks.
	 *
	 */
	public ServiceAvailabilityChecker(String serviceId, Context context) {
		this.serviceId = serviceId;
		contextRef = new WeakReference(context);

		// Construct checks
		simCardCheck = new NoSimFailure(context);
		airplaneModeCheck = new AirplaneModeFailure(context);
		internetCheck = new NoNetworkFailure(context);
		mccMncCheck = new NoMccMncFailure(context);
	}

	/**
	 * Checks the availability of the service.
	 * <p>
	 * Checks are performed in the following order: SIM card presence - airplane mode availability - internet connection - MNC and MCC retrieval - service status retrieval
	 * <p>
	 * The return type of the method is an integer - the status code of the
	 * service, mostly one of the constant fields of {@link SubscriptionManager};
	 * 9 is returned for an unsupported network and 10 when called on the main thread.
	 * 
	 * @return integer - the status code of the service.
	 */
	public int checkAvailability() {
		int result = SubscriptionManager.REASON_UNKNOWN;

		// Actual check

		// 1 - Check SIM
		if (!simCardCheck.hasProblem()) {

			// 2 - Check Airplane mode
			if (!airplaneModeCheck.hasProblem()) {

				// 3 - Check internet
				if (!internetCheck.hasProblem()) {

					// 4 - Check MNC and MCC
					if (!mccMncCheck.hasProblem()) {
						final Context context = (Context) contextRef.get();
						HttpRequest httpRequest = new HttpRequest(context, API_URL + serviceId);

						final String mcc = MccMncUtils.getMcc();
						final String mnc = MccMncUtils.getMnc();
						Logger.log("Sending parameters MCC=" + mcc + ", MNC=" + mnc, LOG);

						// Provide parameters
						httpRequest.addParameter(MCC_KEY, mcc);
						httpRequest.addParameter(MNC_KEY, mnc);

						// Send request
						for (int i = 0; i < MAX_ATTEMPTS; i++) {
							try {
								httpRequest.setRetries(1);
								final String response = httpRequest.execute();

								if (!TextUtils.isEmpty(response)) {
									Logger.logResponse(response);
									// Delegate response to service info parser
									ServiceInfoDTO serviceInfo = ResponseParser.parsePackagesResult(response);

									// Check if service info received
									if (serviceInfo != null) {
										String status = serviceInfo.getStatus();

										// Check service status
										Logger.log("Received info with status: " + status, LOG);

										if (status.equals(StatusCodes.STATUS_ACTIVE)) {
											return SubscriptionManager.SERVICE_AVAILABLE;
										} else if (status.equals(StatusCodes.STATUS_NOT_EXIST)) {
											return SubscriptionManager.SERVICE_DOES_NOT_EXIST;
										} else if (status.equals(StatusCodes.STATUS_DISABLED)) {
											return SubscriptionManager.SERVICE_DISABLED;
										} else if (status.equals(StatusCodes.STATUS_UNSUPPORTED_NETWORK)) {
											// unsupported network
											return 9;
										} else if (status.equals(StatusCodes.STATUS_UNSUPPORTED_COUNTRY)) {
											return SubscriptionManager.COUNTRY_NOT_SUPPORTED;
										}

										return SubscriptionManager.SERVICE_UNAVAILABLE;
									}
								}
							} catch (final JSONException e) {
								Logger.log("Error during response parsing.", LOG);
								Logger.logException(e);
							} catch (final Exception e) {
								final String network_operation = "NetworkOnMainThreadException";
								if (e.getClass().getSimpleName().equals(network_operation)) {
									// network request made on the main thread
									return 10;
								}
								Logger.log("Unexpected exception.", LOG);
								Logger.logException(e);
							}

							Logger.log("Try #" + (i + 1) + " (of " + MAX_ATTEMPTS + ") failed.", LOG);
						}

						result = SubscriptionManager.SERVICE_UNAVAILABLE;
					} else {
						result = SubscriptionManager.MCC_AND_MNC_NOT_AVAILABLE;
					}
				} else {
					result = SubscriptionManager.INTERNET_NOT_AVAILABLE;
				}
			} else {
				result = SubscriptionManager.IS_IN_AIRPLANE_MODE;
			}
		} else {
			result = SubscriptionManager.SIM_CARD_NOT_PRESENT;
		}

		return result;
	}
}
