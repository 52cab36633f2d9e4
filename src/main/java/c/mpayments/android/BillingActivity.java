/*
 * Hosts a single billing flow chosen by an int extra on its launching intent: onCreate builds a
 * PurchaseService, SubscriptionService or UnsubscribeService, registers itself as that
 * controller's listener and, for new purchases, subscriptions and unsubscribes, calls
 * startPurchase. The controller is kept in currentFlow, told of pause, resume and destroy, and
 * handed across configuration changes through onRetainNonConfigurationInstance. Each terminal
 * result cancels the controller, finishes the activity and relays the response to the app-level
 * listener held by PurchaseManager or SubscriptionManager, while a pending result is only relayed.
 * A first creation also starts a background refresh of localized resources.
 */
package c.mpayments.android;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.WindowManager;

import c.mpayments.android.flow.PurchaseController;
import c.mpayments.android.flow.PurchaseService;
import c.mpayments.android.flow.SubscriptionService;
import c.mpayments.android.flow.UnsubscribeService;
import c.mpayments.android.util.Logger;
import c.mpayments.android.util.ResourceUtils;

import java.util.Date;

public class BillingActivity extends Activity implements PurchaseListener, UnsubscribeListener {
  private static final String LOCALIZATION_URL = "http://203.0.113.4:8080/1/api/android/localization/";
  public static final int FLOW_ONE_TIME_PAYMENT = 1;
  public static final int FLOW_CHECK_PENDING_PURCHASE = 2;
  public static final int FLOW_CHECK_PENDING_SUBSCRIPTION = 8;
  public static final int FLOW_SUBSCRIBE = 3;
  public static final int FLOW_UNSUBSCRIBE = 4;
  public static final String PURCHASE_FLOW_EXTRA = "c.mpayments.android.PURCHASE_FLOW";
  public static final String PURCHASE_REQUEST_EXTRA = "c.mpayments.android.PURCHASE_REQUEST";
  private static final int RETRY_DELAY_MILLIS = 2000;
  private static final int RETRY_LIMIT = 5;
  public static String pendingLocale = null;
  public static String pendingOverride = null;
  /**
   * The single controller driving this activity; it outlives a configuration change because
   * onRetainNonConfigurationInstance returns it and the next onCreate picks it up.
   */
  private PurchaseController currentFlow = null;

  /**
   * Downloads updated localized resources for the current locale in background,
   * unless they were updated recently.
   */
  private void updateLocalizedResourcesIfStale() {
    String locale = getResources().getConfiguration().locale.getLanguage();
    SharedPreferences sp = getSharedPreferences("c.mpayments.android.updated_resources", MODE_PRIVATE);
    // Preference keys are suffixed with the language code, so each language keeps its own
    // timestamp and update decision.
    String spNameTos = "resources-" + locale;
    String spNameDate = "resources-timestamp-" + locale;
    // A locale never updated reads the default 0, so the elapsed time equals the current epoch
    // millis, far above the threshold, and an update always starts.
    long lastUpdateTimeInMillis = sp.getLong(spNameDate, 0);
    // check if it's time to update resources: at most once every 10 days
    if ((System.currentTimeMillis() - lastUpdateTimeInMillis) < 864000000L) {
      Logger.log("Resources for locale: '" + locale + "' don't need to be updated. Last update performed on: " + new Date(lastUpdateTimeInMillis).toString(),
          "BillingActivity");
      return;
    } else {
      // The download runs on its own thread so onCreate is not blocked; the preferences and both
      // key names go to the updater.
      new Thread(new ResourceUpdater(this, locale, sp, spNameTos, spNameDate)).start();
    }
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    Logger.log("BillingActivity.onCreate()");
    super.onCreate(savedInstanceState);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    // A non-null value means the activity was recreated after a configuration change, so the
    // running controller is reused instead of starting a new flow.
    if (getLastNonConfigurationInstance() != null) {
      this.currentFlow = (PurchaseController) getLastNonConfigurationInstance();
      // The old activity instance is gone, so the controller's listener must be re-pointed at this
      // one or results would reach a finished activity.
      if (this.currentFlow instanceof PurchaseService) {
        ((PurchaseService) this.currentFlow).setListener(this);
      }
      if (this.currentFlow instanceof SubscriptionService) {
        ((SubscriptionService) this.currentFlow).setListener(this);
      }
      if (this.currentFlow instanceof UnsubscribeService) {
        ((UnsubscribeService) this.currentFlow).setListener(this);
      }
      // Gives the controller the new activity after its listener is rebound.
      this.currentFlow.notifyOnConfigurationChange(this);
    } else {
      // The resource refresh and flow start happen only on a first creation, never after a
      // configuration change.
      updateLocalizedResourcesIfStale();
      // A missing extra yields -1, which matches no flow case.
      int flowId = getIntent().getIntExtra(PURCHASE_FLOW_EXTRA, -1);
      // The request may be absent, for example when PurchaseManager.checkPendingTransaction
      // launches this activity without one; the language code is only taken when it is present.
      PurchaseRequest purchaseRequest = getIntent().getParcelableExtra(PURCHASE_REQUEST_EXTRA);
      if (purchaseRequest != null) {
        ResourceUtils.languageCode = purchaseRequest.getLanguageCode();
      }
      switch (flowId) {
        case FLOW_ONE_TIME_PAYMENT:
          Logger.log("Flow - FLOW_ONE_TIME_PAYMENT", "BillingActivity");
          PurchaseService p = new PurchaseService(this);
          p.setListener((PurchaseListener) this);
          currentFlow = p;
          break;
        case FLOW_CHECK_PENDING_PURCHASE:
          Logger.log("Flow - FLOW_CHECK_PENDING_PURCHASE_TRANSACTION", "BillingActivity");
          PurchaseService ps = new PurchaseService(this);
          ps.setListener(this);
          // The pending-check flows resume an existing transaction and return before
          // startPurchase, so no new purchase is begun with the absent request.
          ps.checkPendingTransaction();
          currentFlow = ps;
          return;
        case FLOW_CHECK_PENDING_SUBSCRIPTION:
          Logger.log("Flow - FLOW_CHECK_PENDING_SUBSCRIPTION_TRANSACTION", "BillingActivity");
          SubscriptionService s = new SubscriptionService(this);
          s.setListener(this);
          s.resumePendingTransaction();
          currentFlow = s;
          return;
        case FLOW_SUBSCRIBE:
          Logger.log("Flow - FLOW_SUBSCRIBE", "BillingActivity");
          SubscriptionService sub = new SubscriptionService(this);
          sub.setListener((PurchaseListener) this);
          currentFlow = sub;
          break;
        case FLOW_UNSUBSCRIBE:
          Logger.log("Flow - FLOW_UNSUBSCRIBE", "BillingActivity");
          UnsubscribeService ui = new UnsubscribeService(this);
          ui.setListener((UnsubscribeListener) this);
          currentFlow = ui;
          break;
        default:
          break;
      }
      // Reached by the one-time, subscribe and unsubscribe cases, which broke out of the switch;
      // the request is passed exactly as read from the intent.
      currentFlow.startPurchase(purchaseRequest);
    }
  }

  @Override protected void onDestroy() {
    Logger.log("BillingActivity.onDestroy()");
    if (this.currentFlow != null) {
      // Runs on every destroy, including a configuration change; the recreated activity reattaches
      // through notifyOnConfigurationChange in onCreate.
      this.currentFlow.detach(this);
    }
    super.onDestroy();
  }

  @Override protected void onPause() {
    Logger.log("BillingActivity.onPause()");
    if (this.currentFlow != null) {
      this.currentFlow.notifyOnPause(this);
    }
    super.onPause();
  }

  @Override public void onPurchaseCanceled(PurchaseResponse purchaseResponse) {
    Logger.log("BillingActivity.onPurchaseCanceled()");
    // The controller is cancelled and the activity finished before the app listener hears of the
    // result.
    this.currentFlow.cancel();
    finish();
    PurchaseListener l;
    // One-time and pending-purchase flows report to PurchaseManager's listener; subscribe,
    // pending-subscription and any other id go to SubscriptionManager's. A null listener means the
    // result is dropped.
    switch (getIntent().getIntExtra(PURCHASE_FLOW_EXTRA, -1)) {
      case FLOW_ONE_TIME_PAYMENT:
      case FLOW_CHECK_PENDING_PURCHASE:
        l = PurchaseManager.getPurchaseListener();
        break;
      default:
        l = SubscriptionManager.getPurchaseListener();
        break;
    }
    if (l != null) {
      l.onPurchaseCanceled(purchaseResponse);
    }
  }

  @Override public void onPurchaseFailed(PurchaseResponse purchaseResponse) {
    Logger.log("BillingActivity.onPurchaseFailed()");
    this.currentFlow.cancel();
    finish();
    PurchaseListener l;
    switch (getIntent().getIntExtra(PURCHASE_FLOW_EXTRA, -1)) {
      case FLOW_ONE_TIME_PAYMENT:
      case FLOW_CHECK_PENDING_PURCHASE:
        l = PurchaseManager.getPurchaseListener();
        break;
      default:
        l = SubscriptionManager.getPurchaseListener();
        break;
    }
    if (l != null) {
      l.onPurchaseFailed(purchaseResponse);
    }
  }

  /**
   * Unlike the other outcomes, a pending result neither cancels the controller nor finishes the
   * activity, so the flow stays open.
   */
  @Override public void onPurchasePending(PurchaseResponse purchaseResponse) {
    Logger.log("BillingActivity.onPurchasePending()");
    PurchaseListener l;
    switch (getIntent().getIntExtra(PURCHASE_FLOW_EXTRA, -1)) {
      case FLOW_ONE_TIME_PAYMENT:
      case FLOW_CHECK_PENDING_PURCHASE:
        l = PurchaseManager.getPurchaseListener();
        break;
      default:
        l = SubscriptionManager.getPurchaseListener();
        break;
    }
    if (l != null) {
      l.onPurchasePending(purchaseResponse);
    }
  }

  @Override public void onPurchaseSuccess(PurchaseResponse purchaseResponse) {
    Logger.log("BillingActivity.onPurchaseSuccess()");
    this.currentFlow.cancel();
    finish();
    PurchaseListener l;
    switch (getIntent().getIntExtra(PURCHASE_FLOW_EXTRA, -1)) {
      case FLOW_ONE_TIME_PAYMENT:
      case FLOW_CHECK_PENDING_PURCHASE:
        l = PurchaseManager.getPurchaseListener();
        break;
      default:
        l = SubscriptionManager.getPurchaseListener();
        break;
    }
    if (l != null) {
      l.onPurchaseSuccess(purchaseResponse);
    }
  }

  @Override protected void onResume() {
    Logger.log("BillingActivity.onResume()");
    if (this.currentFlow != null) {
      this.currentFlow.notifyOnResume(this);
    }
    super.onResume();
  }

  @Override public Object onRetainNonConfigurationInstance() {
    Logger.log("BillingActivity.onRetainNonConfigurationInstance()");
    // The value returned here is what getLastNonConfigurationInstance yields in the next onCreate.
    return this.currentFlow;
  }

  @Override public void onUnsubscribeCanceled() {
    Logger.log("BillingActivity.onUnsubscribeCanceled()");
    // Unsubscribe outcomes always go to SubscriptionManager's unsubscribe listener, regardless of
    // the flow id.
    this.currentFlow.cancel();
    finish();
    if (SubscriptionManager.getUnsubscribeListener() != null) {
      SubscriptionManager.getUnsubscribeListener().onUnsubscribeCanceled();
    }
  }

  @Override public void onUnsubscribeFailed(int i) {
    Logger.log("BillingActivity.onUnsubscribeFailed()");
    this.currentFlow.cancel();
    finish();
    if (SubscriptionManager.getUnsubscribeListener() != null) {
      SubscriptionManager.getUnsubscribeListener().onUnsubscribeFailed(i);
    }
  }

  @Override public void onUnsubscribeSuccess() {
    Logger.log("BillingActivity.onUnsubscribeSuccess()");
    this.currentFlow.cancel();
    finish();
    if (SubscriptionManager.getUnsubscribeListener() != null) {
      SubscriptionManager.getUnsubscribeListener().onUnsubscribeSuccess();
    }
  }
}
