package com.valvalio.ayplus.billing;

/**
 * This interface defines a method called when a billing-related operation
 * completes.
 */
public interface BillingResultListener {
    /**
     * Action codes run from 100 to 106.
     */
    int ACTION_AVAILABLE_OPTIONS = 103;
    int ACTION_BILLING_HISTORY = 106;
    int ACTION_CONSUMABLE_QUERY_COUNTS = 104;
    int ACTION_CONSUMABLE_SPEND_COUNTS = 105;

    int ACTION_INIT_BILLING = 100;
    int ACTION_ITEM_VALID_CHECK = 101;
    int ACTION_TRANSACTION = 102;

    //payment agent
    String BILLING_PAY_ANGENT_ALL = "ALLPAYAGENTS";
    String BILLING_PAY_ANGENT_CENTILI = "CENTILI";
    String BILLING_PAY_ANGENT_IAB = "IAB";

    /**
     * Codes 0 to 6 are general results, and 200 to 206 are SDK errors. postResult drops results
     * after 201, 202 or 205.
     */
    int RESULT_DEVELOPER_ERROR = 5;
    int RESULT_ERROR = 6;
    int RESULT_ERROR_BUY_ONCE_DENY = 206;
    int RESULT_ERROR_CONNECT_EXCEPTION = 202;
    int RESULT_ERROR_CONNECT_TIMEOUT = 201;
    int RESULT_ERROR_INIT = 200;
    int RESULT_ERROR_INTERNAL_SERVER = 205;
    int RESULT_INIT_BILLING_SKU_OK = 204;
    int RESULT_INVENTORY_INSUFFICIENT = 203;
    int RESULT_OK = 0;
    int RESULT_SERVICE_UNAVAILABLE = 2;
    int RESULT_USER_CANCELED = 1;

    /**
     * Called when a billing operation reports its status.
     *
     * @param action one of the ACTION_ constants
     * @param status one of the RESULT_ constants
     * @param obj    result data of the operation, or null
     */
    void onBillingStatus(int action, int status, Object obj);

}
