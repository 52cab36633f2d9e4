/*
 * Static entry point for one-time payments: it holds one app-wide PurchaseListener and a
 * pending-transaction flag, launches BillingActivity with the matching flow id and request extras,
 * and checks service availability synchronously or on a new thread. BillingActivity reads the
 * listener back through getPurchaseListener when a flow ends, so the listener must be attached
 * before results arrive.
 */
package c.mpayments.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import c.mpayments.android.flow.PurchaseService;
import c.mpayments.android.util.Logger;

public class PurchaseManager {
  /**
   * Status codes returned by checkServiceAvailability; 0 means the service can be used.
   */
  public static final int COUNTRY_NOT_SUPPORTED = 8;
  public static final int INTERNET_NOT_AVAILABLE = 3;
  public static final int IS_IN_AIRPLANE_MODE = 2;
  public static final int MCC_AND_MNC_NOT_AVAILABLE = 4;
  public static final int NETWORK_ON_MAIN_THREAD = 10;
  public static final int SERVICE_AVAILABLE = 0;
  public static final int SERVICE_DISABLED = 6;
  public static final int SERVICE_DOES_NOT_EXIST = 5;
  public static final int SERVICE_UNAVAILABLE = 7;
  public static final int SIM_CARD_NOT_PRESENT = 1;
  public static final int UNSUPPORTED_MNO = 9;
  /**
   * One static slot shared by all purchases; each attach replaces the previous listener.
   */
  private static PurchaseListener purchaseListener = null;
  /**
   * Starts true, in which case checkPendingTransaction only logs a warning and returns.
   */
  private static boolean pendingTransactionHandlingEnabled = true;

  public static void attachPurchaseListener(PurchaseListener purchaseListener) {
    PurchaseManager.purchaseListener = purchaseListener;
  }

  /**
   * Launches BillingActivity in the pending-purchase flow with no request extra, and only after
   * pending handling has been turned off.
   */
  public static void checkPendingTransaction(Context context) {
    if (pendingTransactionHandlingEnabled) {
      Log.w("mpayments-android",
          "PurchaseManager.checkPendingTransaction() has effect only if PurchaseManager.setPendingTransactionHandlingEnabled(false) was previously called.");
      return;
    }
    Intent intent = new Intent(context, BillingActivity.class);
    intent.putExtra(BillingActivity.PURCHASE_FLOW_EXTRA, BillingActivity.FLOW_CHECK_PENDING_PURCHASE);
    context.startActivity(intent);
  }

  public static int checkServiceAvailability(String requestId, Context context) {
    ServiceAvailabilityChecker serviceAvailabilityChecker = new ServiceAvailabilityChecker(requestId, context);
    // Runs the check on the calling thread and returns its code unchanged.
    int res = serviceAvailabilityChecker.checkAvailability();
    // The name is only used for the log line; an unlisted code logs as UNKNOWN but is still
    // returned as is.
    String s = "";
    switch (res) {
      case SERVICE_AVAILABLE:
        s = "SERVICE_AVAILABLE";
        break;
      case SIM_CARD_NOT_PRESENT:
        s = "SIM_CARD_NOT_PRESENT";
        break;
      case IS_IN_AIRPLANE_MODE:
        s = "IS_IN_AIRPLANE_MODE";
        break;
      case INTERNET_NOT_AVAILABLE:
        s = "INTERNET_NOT_AVAILABLE";
        break;
      case MCC_AND_MNC_NOT_AVAILABLE:
        s = "MCC_AND_MNC_NOT_AVAILABLE";
        break;
      case SERVICE_DOES_NOT_EXIST:
        s = "SERVICE_DOES_NOT_EXIST";
        break;
      case SERVICE_DISABLED:
        s = "SERVICE_DISABLED";
        break;
      case SERVICE_UNAVAILABLE:
        s = "SERVICE_UNAVAILABLE";
        break;
      case COUNTRY_NOT_SUPPORTED:
        s = "COUNTRY_NOT_SUPPORTED";
        break;
      case NETWORK_ON_MAIN_THREAD:
        s = "NETWORK_ON_MAIN_THREAD";
        break;
      default:
        s = "UNKNOWN";
        break;
    }
    Logger.log("Service availability status is: " + s);
    return res;
  }

  public static void checkServiceAvailabilityAsync(String requestId, Context context, ServiceAvailabilityListener serviceAvailabilityListener) {
    // Each call starts a new thread; the task is given the listener to report to.
    new Thread(new ServiceAvailabilityTask(requestId, context, serviceAvailabilityListener)).start();
  }

  public static PurchaseListener getPurchaseListener() {
    return purchaseListener;
  }

  public static boolean hasPendingTransactions(Context context) {
    // The context is cast to Activity, so it must be one.
    return new PurchaseService((Activity) context).hasPendingTransactions(context);
  }

  public static boolean isPendingTransactionHandlingEnabled() {
    return pendingTransactionHandlingEnabled;
  }

  public static void setPendingTransactionHandlingEnabled(boolean pendingTransactionHandlingEnabled) {
    PurchaseManager.pendingTransactionHandlingEnabled = pendingTransactionHandlingEnabled;
  }

  public static void startPurchase(PurchaseRequest purchaseRequest, Context context) {
    Intent intent = new Intent(context, BillingActivity.class);
    intent.putExtra(BillingActivity.PURCHASE_REQUEST_EXTRA, purchaseRequest);
    intent.putExtra(BillingActivity.PURCHASE_FLOW_EXTRA, BillingActivity.FLOW_ONE_TIME_PAYMENT);
    // The new-task flag lets this start from a context that is not an activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }
}
