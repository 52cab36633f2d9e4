/*
 * Carries out in-app billing requests for an Android activity and reports their results to
 * BillingResultListener callbacks. initBilling stores the activity, an IAB object built with the
 * listener, a Handler, the module, app and CP ids, and a BillingAdaptor, then reports
 * ACTION_INIT_BILLING at once. Each request method clears errorCode. Most of them also refresh gid
 * through a native call, write a pipe-delimited query starting with "IABQY", "PAYQY" or "PAYUP"
 * into a params object, and call start() on a worker given this instance. postResult turns a
 * worker's answer into a notifier posted on the handler. Most fields are static, so ids, item
 * parameters and the listener are shared by all instances.
 */
package com.valvalio.ayplus.billing;

import android.app.Activity;
import android.os.Handler;

import com.valvalio.ayplus.AYPLUS;
import com.valvalio.ayplus.AyLog;
import com.valvalio.ayplus.billing.params.CpInfo;
import com.valvalio.ayplus.billing.params.IabParams;
import com.valvalio.ayplus.billing.params.PaymentHistory;
import com.valvalio.ayplus.billing.user.UserData;

import java.util.ArrayList;
import java.util.Locale;

public final class AYPLUSBilling {

    public static final String REVSRC_APPBUILDDATE = "APPBUILDDATE";
    public static final String REVSRC_APPID = "APPID";
    public static final String REVSRC_APPVERSION = "APPVERSION";
    public static final String REVSRC_BILLING_MULTIAGNET = "MULTIAGENT";
    public static final String REVSRC_BILLING_SHOW_PAY_OPTIONS = "SHOWAVAILABLEPAYOPTS";
    public static final String REVSRC_CPID = "CPID";
    public static final String REVSRC_ITEMID = "ITEMID";
    public static final String REVSRC_ITEM_COUNT = "ITEM_COUNT";
    public static final String REVSRC_ITEMTYPE = "ITEM_TYPE";

    public static final String REVSRC_MODULEID = "MODULEID";
    public static final String REVSRC_PAYLOAD = "ITEM_PAYLOAD";
    public static final String REVSRC_SKU = "ITEM_SKU";
    public static final String REVSRC_VALID_PERIOD = "ITEM_VALID_PERIOD";

    /**
     * Only initBilling assigns this, and startBillingTransaction refuses to run while it is null.
     */
    BillingAdaptor helper;
    /**
     * These static fields are shared by every instance. The setters and initBilling write them
     * through this.
     */
    static String cpId;
    static String itemId;
    static String itemSku;
    static boolean multiAgent;
    static String payAgent;
    static String appId;
    static String payload;
    static String itemCount;

    /**
     * Read only by the AYPLUSBilling(Activity) constructor, so setAppListener must be called
     * before that constructor to have any effect.
     */
    static BillingResultListener appListener;
    /**
     * Activity reference for the launching activity.
     */
    public static Activity mainApp;
    /**
     * Single shared instance of the billing manager.
     */
    static AYPLUSBilling instance;
    public static UserData user = null;
    static final String TAG = AYPLUSBilling.class.getName();
    /**
     * Each options request replaces this object with a new one holding that request's item id and
     * query string.
     */
    public static IabParams m_iabparams;
    public static CpInfo m_cpinfo;
    public static PaymentHistory m_paymenthistory;
    /**
     * Each public request sets this to 0. postResult checks it for connection and server failures
     * and clears it.
     */
    public int errorCode;
    String moduleId;
    IAB iab;
    /**
     * Only initBilling creates this. postResult posts through it, so initBilling must have run
     * first.
     */
    protected Handler handler = null;
    private String gid;

    AYPLUSBilling() {
        super();
        mainApp = null;
    }

    public AYPLUSBilling(Activity mainApp0) {
        super();
        mainApp = mainApp0;
        user = new UserData();
        // The locale string, such as "en_US", is stored as the user's access token, and the IABQY
        // queries embed it.
        user.setAccessToken(getUserLocale());

        // appListener may still be null here if setAppListener was not called first.
        iab = new IAB(mainApp0, appListener);
        // When this task finishes, onPostExecute reports RESULT_OK or RESULT_ERROR to the IAB
        // listeners, depending on moduleId.
        GenerateTask task = new GenerateTask(this);
        task.execute();

    }

    /**
     * Posts the result of a background request to the listener through the
     * handler, unless the request ended with a connection or server error.
     */
    static void postResult(AYPLUSBilling billing, BillingResultListener listener, int action,
                           Object result, Object extra) {
        // This test reads the static instance's error code, not billing's. If it holds a timeout,
        // connection or internal-server error, no notifier is posted.
        if (instance.errorCode != BillingResultListener.RESULT_ERROR_CONNECT_TIMEOUT
                && instance.errorCode != BillingResultListener.RESULT_ERROR_CONNECT_EXCEPTION
                && instance.errorCode != BillingResultListener.RESULT_ERROR_INTERNAL_SERVER) {
            if (action == BillingResultListener.ACTION_CONSUMABLE_QUERY_COUNTS) {
                // For the two count actions, result must be an Integer. A null value or another
                // type throws during the cast or unboxing.
                int count = (Integer) result;
                billing.handler.post(new SetupResultNotifier(billing, count, listener));
            } else if (action == BillingResultListener.ACTION_CONSUMABLE_SPEND_COUNTS) {
                int count = (Integer) result;
                billing.handler.post(new ProgressNotifier(billing, count, listener));
            } else if (action == BillingResultListener.ACTION_BILLING_HISTORY) {
                String history = (String) result;
                billing.handler.post(new RestoreStatusNotifier(billing, history, listener));
            } else if (action == BillingResultListener.ACTION_AVAILABLE_OPTIONS) {
                String options = (String) result;
                // Only an empty string means no options; a null value goes to PurchaseMessageNotifier.
                if (options != null && options.equalsIgnoreCase("")) {
                    billing.handler.post(new RestoreFailureNotifier(billing, listener));
                } else if (options != null && options.equalsIgnoreCase("DENYTOBUY")) {
                    // In the DENYTOBUY case, extra must carry an Integer status code.
                    int status = (Integer) extra;
                    billing.handler.post(new PurchaseCodeNotifier(billing, listener, status));
                } else {
                    // Every other value, including null, is passed unchanged as the message.
                    billing.handler.post(new PurchaseMessageNotifier(billing, listener, options));
                }
            }
        } else {
            // reset the error code instead of reporting the result
            instance.errorCode = 0;
        }
    }

    /**
     * Gets the locale of the user. The format is as specified by the return
     * value of the toString() method of the Locale class:
     * "<language>" for all-country locales or
     * "<language>_<country>" for country-specific locales.
     */
    private static String getUserLocale() {
        Locale userLocale = Locale.getDefault();
        String userLocaleStr = userLocale.toString();
        AyLog.debug(TAG, "USER LOCALE: " + userLocaleStr);
        return userLocaleStr;
    }

    private String getUserGid() {
        AyLog.debug(TAG, "Inside getUserGid_JNI");
        // Takes the current user object from the AYPLUS singleton and has native code derive the
        // gid from it. The queries embed that gid.
        Object curUser = (AYPLUS.getInstance()).getCurrentUser();
        return getGidNative(curUser);
    }

    public static AYPLUSBilling getBillingInstance() {
        return instance;
    }

    private native String getGidNative(Object userobj);

    private static synchronized AYPLUSBilling getInstance() {
        if (instance == null) {
            instance = new AYPLUSBilling();
        }
        return instance;
    }

    final int getErrorCode() {
        return errorCode;
    }

    final void setErrorCode(int errorcode) {
        this.errorCode = errorcode;
    }

    protected final String getGid() {
        return gid;
    }

    public final boolean checkItemIdValidPeriod(ArrayList values,
                                                BillingResultListener checkIdListener) {
        errorCode = 0;
        boolean result = false;
        gid = this.getUserGid();
        // An empty list returns false and starts nothing. A null list throws.
        if (!values.isEmpty()) {
            ItemListDispatcher m_itemlistdispatcher
                    = new ItemListDispatcher(this, values, checkIdListener);
            m_itemlistdispatcher.start();
            result = true;
        }
        return result;
    }

    /**
     * Releases the current user data.
     */
    public final void destroySDK() {

        AyLog.debug(TAG, "destroy RtBillingSdk !!!");
        user = null;
    }

    public final boolean getAvailablePayOptsAndParams(String itemId,
                                                      BillingResultListener getPayparamListener) {
        errorCode = 0;
        boolean result = false;
        gid = this.getUserGid();
        this.m_iabparams = new IabParams();
        m_iabparams.setCallbackUrl(itemId);
        // Example: item "sku1", token "en_US", module "m1", app "a1", agent "IAB" and gid "g1"
        // give "IABQY03|sku1|en_US|m1|a1|IAB|g1". Null fields appear as "null". This throws if
        // destroySDK has cleared user.
        String m_QueryIABParams =
                "IABQY" + "03|" + itemId + "|" + user.getAccessToken() + "|" + moduleId + "|" + appId + "|" + payAgent + "|" + gid;
        this.m_iabparams.setClientId(m_QueryIABParams);
        AyLog.debug(TAG, "getAvailablePaymentOptions, KeyStr = " +
                this.m_iabparams.getClientId());

        IabParamsFetcher policy = new IabParamsFetcher(this, getPayparamListener);
        policy.start();

        result = true;

        return result;
    }

    public final boolean getAvailablePaymentOptions(String itemId, String itemType, BillingResultListener getAvailOptListener) {
        errorCode = 0;
        this.m_iabparams = new IabParams();
        this.m_iabparams.setCallbackUrl(itemId);
        // Unlike the 03 query, this one ends with itemType, has no pay agent or gid, and does not
        // refresh gid first.
        String m_QueryIAB = "IABQY" + "01|" + itemId + "|" + user.getAccessToken() + "|" + moduleId + "|" + appId + "|" + itemType;
        this.m_iabparams.setClientId(m_QueryIAB);
        IabParamsThread trd = new IabParamsThread(this, getAvailOptListener);
        trd.start();

        return true;
    }

    public final boolean getPaymentHistoryByModuleID(String moduleId,
                                                     int index, int count, BillingResultListener getHistoryListener) {
        boolean result = false;
        errorCode = 0;
        gid = this.getUserGid();
        this.m_paymenthistory = new PaymentHistory();
        // The moduleId parameter hides the field, so the query uses the argument. Example:
        // "PAYQY03|m1|0|20|g1".
        String signature =
                "PAYQY" + "03|" + moduleId + '|' + index + '|' + count + '|' + gid;
        this.m_paymenthistory.setSignature(signature);
        PaymentHistoryFetcher policy = new PaymentHistoryFetcher(this, getHistoryListener);
        policy.start();
        result = true;
        return result;
    }

    final native String getServerUrlNative();

    public final void initBilling(Activity activity, BillingResultListener RtbListener, String cpid, String appid0, String moduleid) {
        AyLog.debug(TAG, "initBilling");
        mainApp = activity;
        user = new UserData();
        user.setAccessToken(getUserLocale());

        errorCode = 0;
        iab = new IAB(activity, RtbListener);
        // new Handler() binds to the calling thread's Looper. Call initBilling on a thread that
        // has a Looper, such as the UI thread, and posted notifiers will run there.
        handler = new Handler();

        gid = this.getUserGid();
        moduleId = moduleid;
        appId = appid0;
        cpId = cpid;
        this.helper = new BillingAdaptor(activity, moduleid);
        // A null moduleid still stores all state and creates the adaptor, but the listener gets
        // RESULT_ERROR synchronously.
        if (moduleid == null) {
            RtbListener.onBillingStatus(BillingResultListener.ACTION_INIT_BILLING,
                    BillingResultListener.RESULT_ERROR, null);
        } else RtbListener.onBillingStatus(BillingResultListener.ACTION_INIT_BILLING,
                BillingResultListener.RESULT_OK, null);
    }

    public final boolean payment_unmanagedType_queryDB(String transId,
                                                       BillingResultListener getTransStauslistener) {
        boolean result = false;
        errorCode = 0;
        gid = this.getUserGid();

        // This local object hides the static field and is handed directly to the refresher, so
        // m_paymenthistory is left unchanged.
        PaymentHistory m_paymenthistory = new PaymentHistory();

        // When no shared instance exists, the method returns false without starting a request.
        if (instance != null) {
            String signature =
                    "PAYQY" + "02|" + instance.gid + "|" + appId + "|" + transId;

            m_paymenthistory.setSignature(signature);

            PaymentHistoryRefresher policy =
                    new PaymentHistoryRefresher(this, m_paymenthistory,
                            getTransStauslistener);
            policy.start();

            result = true;
        }

        return result;
    }

    public final void payment_unmanagedType_updateDB(String transId, String strOrderid,
                                                     int flag, BillingResultListener updateTransistener) {

        errorCode = 0;
        gid = this.getUserGid();

        PaymentHistory m_paymenthistory = new PaymentHistory();
        // The order is app id, order id, flag, then the shared instance's gid, for example
        // "PAYUP01|a1|o1|1|g1".
        String signature = "PAYUP" + "01|" + appId + "|" + strOrderid +
                '|' + flag + '|' + instance.gid;

        m_paymenthistory.setSignature(signature);

        PaymentHistoryReloader policy = new PaymentHistoryReloader(this, m_paymenthistory,
                updateTransistener);

        policy.start();
    }

    public final void setAppActivity(Activity aActivity) {
        this.mainApp = aActivity;
    }

    public final void setAppListener(BillingResultListener aListener) {
        this.appListener = aListener;
    }

    /**
     * These values are stored in static fields that startBillingTransaction checks, so this must
     * be called before starting a transaction.
     */
    public final void setBillingParams(String aItemId, String aSku, boolean aMultiAgent, String aPayAgent, String aPayload, String aItemCount) {
        this.itemId = aItemId;
        this.itemSku = aSku;
        this.multiAgent = aMultiAgent;
        this.payAgent = aPayAgent;
        this.payload = aPayload;
        this.itemCount = aItemCount;
        errorCode = 0;
    }

    public final void startBillingTransaction(BillingResultListener transaction_Listener) {
        errorCode = 0;
        boolean cond1, cond2, cond3;
        boolean paramOk;

        cond1 = helper != null;
        cond2 = itemId != null && itemSku != null;
        // The agent must exactly match one of three names; the comparison is case-sensitive, and a
        // null agent fails.
        cond3 = "IAB".equals(payAgent) || "CENTILI".equals(payAgent)
                || "ALLPAYAGENTS".equals(payAgent);
        paramOk = cond1 & cond2 & cond3;
        // Failed checks are reported synchronously as RESULT_ERROR_INIT, and no worker starts.
        if (!paramOk) {
            AyLog.error(TAG, "Billing Parameters Error!!!");
            transaction_Listener.onBillingStatus(BillingResultListener.ACTION_TRANSACTION,
                    BillingResultListener.RESULT_ERROR_INIT, null);
        } else {
            gid = this.getUserGid();
            BillingStarter bs = new BillingStarter(this, transaction_Listener);
            bs.start();
        }
    }

}
