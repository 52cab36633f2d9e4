package c.mpayments.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import c.mpayments.android.flow.SubscriptionService;
import c.mpayments.android.util.Logger;

/**
 * Main class for starting subscriptions. Used to attach the purchase and
 * unsubscribe listeners that inform you about the result of the operation.
 * Also, service availability checks can be done here.
 * 
 */
public class SubscriptionManager {
	private static PurchaseListener purchaseListener = null;
	private static UnsubscribeListener unsubscribeListener = null;

	private static String info = null;

	public static final int SERVICE_AVAILABLE = 0;
	public static final int SIM_CARD_NOT_PRESENT = 1;
	public static final int IS_IN_AIRPLANE_MODE = 2;
	public static final int INTERNET_NOT_AVAILABLE = 3;
	public static final int MCC_AND_MNC_NOT_AVAILABLE = 4;
	public static final int SERVICE_DOES_NOT_EXIST = 5;
	public static final int SERVICE_DISABLED = 6;
	public static final int SERVICE_UNAVAILABLE = 7;
	public static final int COUNTRY_NOT_SUPPORTED = 8;
	public static final int REASON_UNKNOWN = -1;

	public static final int SMS_COULD_NOT_BE_SENT = 1001;
	public static final int ALREADY_UNSUBSCRIBED = 1000;

	private static boolean pendingTransactionHandlingEnabled = true;

	public static boolean isPendingTransactionHandlingEnabled() {
		return pendingTransactionHandlingEnabled;
	}

	public static void setPendingTransactionHandlingEnabled(
			boolean pendingTransactionHandlingEnabled) {
		SubscriptionManager.pendingTransactionHandlingEnabled = pendingTransactionHandlingEnabled;
	}

	/**
	 * Attaches listener to the purchase started by the library.
	 * 
	 * @param listener
	 *            listener that should be attached
	 */
	public static void attachPurchaseListener(PurchaseListener listener) {
		SubscriptionManager.purchaseListener = listener;
	}

	/**
	 * Attaches listener to the unsubscribe operation started by the
	 * {@link #stopSubscription} method.
	 * 
	 * @param listener
	 *            listener that should be attached
	 */

	public static void attachUnsubscribeListener(UnsubscribeListener listener) {
		SubscriptionManager.unsubscribeListener = listener;
	}

	/**
	 * Call this function if you have set
	 * SubscriptionManager.setPendingTransactionHandlingEnabled(false); in order
	 * to check for pending transactions. Starts the billing activity in the
	 * pending transaction flow.
	 */
	public static void checkPendingTransaction(Context context) {
		if (pendingTransactionHandlingEnabled) {
			Log.w("mpayments-android",
					"SubscriptionManager.checkPendingTransaction() has effect only "
							+ "if SubscriptionManager.setPendingTransactionHandlingEnabled(false)"
							+ " was previously called.");
		} else {
			Intent intent = new Intent(context, BillingActivity.class);
			intent.putExtra("c.mpayments.android.PURCHASE_FLOW", 8);
			context.startActivity(intent);
		}
	}

	/**
	 * Checks if the service with the provided ID is available to be operated on
	 * and returns the status code describing the availability.
	 * <p>
	 * The possible status codes are the constants of this class.
	 * 
	 * @param serviceId
	 *            ID of the service to be checked
	 * @param context
	 *            the context in which the check is being called
	 * @return status code describing the availability of the service
	 */
	public static int checkServiceAvailability(String serviceId, Context context) {
		ServiceAvailabilityChecker checker = new ServiceAvailabilityChecker(
				serviceId, context);
		int status = checker.checkAvailability();

		String statusName;
		switch (status) {
		case SERVICE_AVAILABLE:
			statusName = "SERVICE_AVAILABLE";
			break;
		case SIM_CARD_NOT_PRESENT:
			statusName = "SIM_CARD_NOT_PRESENT";
			break;
		case IS_IN_AIRPLANE_MODE:
			statusName = "IS_IN_AIRPLANE_MODE";
			break;
		case INTERNET_NOT_AVAILABLE:
			statusName = "INTERNET_NOT_AVAILABLE";
			break;
		case MCC_AND_MNC_NOT_AVAILABLE:
			statusName = "MCC_AND_MNC_NOT_AVAILABLE";
			break;
		case SERVICE_DOES_NOT_EXIST:
			statusName = "SERVICE_DOES_NOT_EXIST";
			break;
		case SERVICE_DISABLED:
			statusName = "SERVICE_DISABLED";
			break;
		case SERVICE_UNAVAILABLE:
			statusName = "SERVICE_UNAVAILABLE";
			break;
		case COUNTRY_NOT_SUPPORTED:
			statusName = "COUNTRY_NOT_SUPPORTED";
			break;
		default:
			statusName = "UNKNOWN";
		}
		Logger.log("Service availability status is: " + statusName);

		return status;
	}

	/**
	 * Same as {@link #checkServiceAvailability} but runs in a background
	 * thread.
	 * <p>
	 * The result is delivered to the {@link ServiceAvailabilityListener}.
	 * 
	 * @param serviceId
	 *            id of chosen service
	 * @param context
	 *            current context on which the activity is running
	 * @param listener
	 *            listener which will get notified when the task is finished
	 */
	public static void checkServiceAvailabilityAsync(final String serviceId,
			final Context context, final ServiceAvailabilityListener listener) {
		Runnable task = new ServiceAvailabilityTask(serviceId, context, listener);
		Thread thread = new Thread(task);
		thread.start();
	}

	public static String getInfo() {
		return info;
	}

	public static PurchaseListener getPurchaseListener() {
		return purchaseListener;
	}

	public static UnsubscribeListener getUnsubscribeListener() {
		return unsubscribeListener;
	}

	public static boolean hasPendingTransactions(Context context) {
		SubscriptionService subscriptionService = new SubscriptionService((Activity) context);
		return subscriptionService.hasStoredTransactions(context);
	}

	/**
	 * Sets the external information kept for subscriptions.
	 * 
	 * @param info
	 */
	public static void setInfo(String info) {
		SubscriptionManager.info = info;
	}

	/**
	 * Starts the subscription flow in the billing activity.
	 * 
	 * @param purchaseRequest
	 *            purchase request with mandatory data
	 * @param context
	 *            activity where this is started
	 */
	public static void startSubscription(PurchaseRequest purchaseRequest,
			Context context) {
		Intent intent = new Intent(context, BillingActivity.class);
		intent.putExtra("c.mpayments.android.PURCHASE_REQUEST",
				purchaseRequest);
		intent.putExtra("c.mpayments.android.PURCHASE_FLOW", 3);
		context.startActivity(intent);
	}

	/**
	 * Starts the unsubscription flow in the billing activity.
	 * @param purchaseRequest purchase request with mandatory data
	 * @param context context from which the unsubscription is started
	 */
	public static void stopSubscription(PurchaseRequest purchaseRequest,
			Context context) {
		Intent intent = new Intent(context, BillingActivity.class);
		intent.putExtra("c.mpayments.android.PURCHASE_REQUEST",
				purchaseRequest);
		intent.putExtra("c.mpayments.android.PURCHASE_FLOW", 4);
		context.startActivity(intent);
	}
}
