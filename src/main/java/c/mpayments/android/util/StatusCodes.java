package c.mpayments.android.util;

/**
 * Status strings of the payments API. Names that compare the same field for the same meaning
 * share one value.
 */
public class StatusCodes {

	// service status ("status" of /service/{key}; products and intervals)
	public static final String SUCCESS = "OK";
	public static final String STATUS_ACTIVE = SUCCESS;
	public static final String UNEXISTING_SERVICE = "UNEXISTING";
	public static final String STATUS_NOT_EXIST = UNEXISTING_SERVICE;
	public static final String DISABLED_SERVICE = "DISABLED";
	public static final String STATUS_DISABLED = DISABLED_SERVICE;
	public static final String UNSUPPORTED_MNO = "UNSUPPORTED_MNO";
	public static final String STATUS_UNSUPPORTED_NETWORK = UNSUPPORTED_MNO;
	public static final String UNSUPPORTED_COUNTRY = "UNSUPPORTED_COUNTRY";
	public static final String STATUS_UNSUPPORTED_COUNTRY = UNSUPPORTED_COUNTRY;

	// checkout and unsubscribe status ("status" of /transaction and /unsubscribe), transaction
	// status ("sessionStatus" of /transaction/{id})
	public static final String COMPLETED = "COMPLETED";
	public static final String STATUS_COMPLETED = COMPLETED;
	public static final String PENDING = "PENDING";
	public static final String STATUS_PENDING = PENDING;
	public static final String PROCESSING = "PROCESSING";
	public static final String FAILED = "FAILED";
	public static final String STATUS_FAILED = FAILED;
	public static final String TRANSACTION_ERROR = FAILED;
	public static final String INIT_ERROR = "ERROR";
	public static final String STATUS_ERROR = INIT_ERROR;

	// confirmation status ("status" of /dmb/transaction/{id}); success is SUCCESS
	public static final String IN_PROGRESS = "IN_PROGRESS";

	// checkout flow ("flow"): SMS to the shortcode, processing with confirmation, URL redirect
	public static final String FLOW_PREMIUM = "PREMIUM";
	public static final String FLOW_DEFAULT = FLOW_PREMIUM;
	public static final String ACTION_SEND_SMS = FLOW_PREMIUM;
	public static final String ACTION_PROCESS = "CUSTOM_PAGE";
	public static final String FLOW_ALTERNATIVE = "URLREDIRECT";

	// subscription interval ("interval" of /service/{key} intervals)
	public static final String INTERVAL_DAILY = "daily";
	public static final String INTERVAL_WEEKLY = "weekly";
	public static final String PERIOD_WEEK = INTERVAL_WEEKLY;
	public static final String INTERVAL_MONTHLY = "monthly";
	public static final String PERIOD_MONTH = INTERVAL_MONTHLY;
	public static final String INTERVAL_ANNUALLY = "annually";
	public static final String PERIOD_YEAR = INTERVAL_ANNUALLY;
}
