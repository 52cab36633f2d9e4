/*
 * Turns JSON answer strings into model DTOs, with one public static method per kind of answer and
 * private helpers for array items. Every public method returns null for a null or empty string,
 * builds a JSONObject, and copies a field only when its key is present, so absent keys leave the
 * DTO's defaults. Malformed JSON or a value of the wrong type makes org.json throw JSONException,
 * which reaches the caller. The package and interval parsers also demand a status and read their
 * other fields only when it is OK.
 */
package c.mpayments.android.response;

import android.text.TextUtils;

import c.mpayments.android.model.PaymentResult;
import c.mpayments.android.model.InstructionInfoDTO;
import c.mpayments.android.model.IntervalItem;
import c.mpayments.android.model.PackageInfoDTO;
import c.mpayments.android.model.ServiceInfoDTO;
import c.mpayments.android.model.SubscriptionInfoDTO;
import c.mpayments.android.model.TransactionInfoDTO;
import c.mpayments.android.response.model.UnsubscribeResultDTO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {
	
	/**
	 * Key names as they appear in the answers; lookups are case sensitive.
	 */
	private static final String CLIENT_ID_KEY = "clientid";
	private static final String PARAMS_KEY = "params";

	private static final String NAME_KEY = "name";
	private static final String PACKAGES_KEY = "packages";
	private static final String CURRENCY_KEY = "currency";
	private static final String ITEM_KEY = "item";
	private static final String STATUS_KEY = "status";
	private static final String SESSION_STATUS_KEY = "sessionStatus";
	private static final String MERCHANT_KEY = "merchant";
	private static final String SUPPORT_KEY = "support";
	private static final String UUID_KEY = "uuid";
	private static final String INTERVAL_KEY = "interval";
	private static final String INTERVALS_KEY = "intervals";
	private static final String ID_KEY = "id";
	private static final String UNIT_KEY = "unit";
	private static final String AMOUNT_KEY = "amount";
	private static final String PRICE_KEY = "price";
	private static final String URL_KEY = "url";
	private static final String REDIRECT_URL_KEY = "redirecturl";


	private static final String FLOW_KEY = "flow";
	private static final String SHORTCODE_KEY = "shortcode";
	private static final String MESSAGE_KEY = "message";
	private static final String ERROR_MESSAGE_KEY = "errorMessage";
	private static final String MCC_KEY = "mcc";
	private static final String MNC_KEY = "mnc";
	/**
	 * Payment and checkout answers use this all-lowercase spelling, while session answers use the
	 * camel-case one below; the two are not interchangeable.
	 */
	private static final String TRANSACTION_ID_LOWER_KEY = "transactionid";

	private static final String TRANSACTION_ID_CAMEL_KEY = "transactionId";
	private static final String API_KEY_KEY = "apikey";
	
	/**
	 * Reads one element of the packages array. Each of the four fields is optional, and getInt or
	 * getDouble throws JSONException when a present value cannot be read as a number.
	 */
	private static PackageInfoDTO parsePackageItem(JSONObject input) throws JSONException {
		
		if(input == null) {
			return null;
		}
		
		PackageInfoDTO packageInfo = new PackageInfoDTO();
		
		if(input.has(ID_KEY)) {
			packageInfo.setId(input.getInt(ID_KEY));
		}
		
		if(input.has(UNIT_KEY)) {
			packageInfo.setUnit(input.getString(UNIT_KEY));
		}
		
		if(input.has(AMOUNT_KEY)) {
			packageInfo.setAmount(input.getInt(AMOUNT_KEY));
		}
		
		if(input.has(PRICE_KEY)) {
			packageInfo.setPrice(input.getDouble(PRICE_KEY));
		}
		
		return packageInfo;
	}
	
	public static ServiceInfoDTO parsePackagesResult(String input) throws JSONException {
		
		if(TextUtils.isEmpty(input)) {
			return null;
		}
		
		JSONObject jsonObject = new JSONObject(input);
		ServiceInfoDTO purchaseInfo = new ServiceInfoDTO();
		
		// Status is mandatory: without it the whole answer is rejected with an exception, even if
		// every other key is present.
		if(jsonObject.has(STATUS_KEY)) {
			purchaseInfo.setStatus(jsonObject.getString(STATUS_KEY));
		} else {
			throw new JSONException("Bad JSON format");
		}
		
		
		// The comparison is exact and case sensitive, so for a status such as error or ok the DTO
		// comes back holding only the status.
		if(purchaseInfo.getStatus().equals("OK")) {
				
			if(jsonObject.has(NAME_KEY)) {
				purchaseInfo.setName(jsonObject.getString(NAME_KEY));
			}
			
			if(jsonObject.has(CURRENCY_KEY)) {
				purchaseInfo.setCurrency(jsonObject.getString(CURRENCY_KEY));
			}
			
			if(jsonObject.has(ITEM_KEY)) {
				purchaseInfo.setItem(jsonObject.getString(ITEM_KEY));
			}
			
			if(jsonObject.has(MERCHANT_KEY)) {
				purchaseInfo.setMerchant(jsonObject.getString(MERCHANT_KEY));
			}
			
			if(jsonObject.has(SUPPORT_KEY)) {
				purchaseInfo.setSupport(jsonObject.getString(SUPPORT_KEY));
			}
			
			// The uuid value is stored as extra info here, while parseIntervalsResult stores the
			// same key as a uuid.
			if(jsonObject.has(UUID_KEY)) {
				purchaseInfo.setExtraInfo(jsonObject.getString(UUID_KEY));
			}	
			
			
			if(jsonObject.has(PACKAGES_KEY)) {
				JSONArray jsonArray = jsonObject.getJSONArray(PACKAGES_KEY);
				List<PackageInfoDTO> packages = new ArrayList<PackageInfoDTO>();
						
				// setPackages is called on every pass with the same list, so the end result is the
				// full list in array order. For an empty array it is never called, and the DTO
				// keeps its default packages value.
				for(int i = 0; i < jsonArray.length(); i++) {
					// getJSONObject throws JSONException for an element that is not an object, so
					// one bad element fails the whole parse.
					PackageInfoDTO p = parsePackageItem(jsonArray.getJSONObject(i));
					packages.add(p);
					purchaseInfo.setPackages(packages);
				}
			}
		}				
		
		return purchaseInfo;
	}
	
	
	private static IntervalItem parseIntervalItem(JSONObject input) throws JSONException {
		
		if(input == null) {
			return null;
		}
		
		IntervalItem intervalItem = new IntervalItem();
		
		if(input.has(ID_KEY)) {
			intervalItem.setId(input.getInt(ID_KEY));
		}
		
		if(input.has(INTERVAL_KEY)) {
			intervalItem.setInterval(input.getString(INTERVAL_KEY));
		}
		
		if(input.has(PRICE_KEY)) {
			intervalItem.setPrice(input.getDouble(PRICE_KEY));
		}
		
		return intervalItem;
	}
	
	public static SubscriptionInfoDTO parseIntervalsResult(String input) throws JSONException {
		
		if(TextUtils.isEmpty(input)) {
			return null;
		}
		
		
		JSONObject jsonObject = new JSONObject(input);
		SubscriptionInfoDTO intervalsInfo = new SubscriptionInfoDTO();
		
		if(jsonObject.has(STATUS_KEY)) {
			intervalsInfo.setStatus(jsonObject.getString(STATUS_KEY));
		} else {
			throw new JSONException("Bad JSON format");
		}
		
		
		// This is the same exact OK check as in the package parser; any other status yields a DTO
		// carrying only the status.
		if(intervalsInfo.getStatus().equals("OK")) {
			if(jsonObject.has(NAME_KEY)) {
				intervalsInfo.setName(jsonObject.getString(NAME_KEY));
			}
			
			if(jsonObject.has(CURRENCY_KEY)) {
				intervalsInfo.setCurrency(jsonObject.getString(CURRENCY_KEY));
			}
			
			if(jsonObject.has(ITEM_KEY)) {
				intervalsInfo.setItem(jsonObject.getString(ITEM_KEY));
			}
			
			if(jsonObject.has(MERCHANT_KEY)) {
				intervalsInfo.setMerchant(jsonObject.getString(MERCHANT_KEY));
			}
			
			if(jsonObject.has(SUPPORT_KEY)) {
				intervalsInfo.setSupport(jsonObject.getString(SUPPORT_KEY));
			}
			
			if(jsonObject.has(UUID_KEY)) {
				intervalsInfo.setUuid(jsonObject.getString(UUID_KEY));
			}
			
			if(jsonObject.has(INTERVALS_KEY)) {
				JSONArray jsonArray = jsonObject.getJSONArray(INTERVALS_KEY);
				List<IntervalItem> packages = new ArrayList<IntervalItem>();

				// The list is handed to setPackages on every pass, so an empty intervals array
				// never calls it.
				for(int i = 0; i < jsonArray.length(); i++) {
					IntervalItem p = parseIntervalItem(jsonArray.getJSONObject(i));
					packages.add(p);
					intervalsInfo.setPackages(packages);
				}
			}
		}
		return intervalsInfo;
	}
	
	/**
	 * Unlike the package and interval parsers, no key is required here: an object such as {}
	 * yields an empty PaymentResult rather than an exception.
	 */
	public static PaymentResult parsePaymentResult(String input) throws JSONException {
		
		if(TextUtils.isEmpty(input)) {
			return null;
		}
		
		JSONObject jsonObject = new JSONObject(input);
		PaymentResult paymentResult = new PaymentResult();
		
		if(jsonObject.has(STATUS_KEY)) {
			paymentResult.setStatus(jsonObject.getString(STATUS_KEY));
		}
		
		if(jsonObject.has(ERROR_MESSAGE_KEY)) {
			paymentResult.setErrorMessage(jsonObject.getString(ERROR_MESSAGE_KEY));
		}
		
		if(jsonObject.has(TRANSACTION_ID_LOWER_KEY)) {
			paymentResult.setTransactionId(jsonObject.getString(TRANSACTION_ID_LOWER_KEY));
		}
		
		if(jsonObject.has(CLIENT_ID_KEY)) {
			paymentResult.setClientId(jsonObject.getString(CLIENT_ID_KEY));
		}
		
		if(jsonObject.has(REDIRECT_URL_KEY)) {
			paymentResult.setRedirectUrl(jsonObject.getString(REDIRECT_URL_KEY));
		}
		
		if(jsonObject.has(PARAMS_KEY)) {
			paymentResult.setParams(jsonObject.getString(PARAMS_KEY));
		}
		return paymentResult;
	}
	
	/**
	 * All six keys are optional; the transaction id under the lowercase key is stored as the DTO's
	 * extra field.
	 */
	public static InstructionInfoDTO parseCheckoutResult(String input) throws JSONException {
		
		if(TextUtils.isEmpty(input)) {
			return null;
		}

		JSONObject jsonObject = new JSONObject(input);
		
		InstructionInfoDTO instructionInfo = new InstructionInfoDTO();
		
		if(jsonObject.has(MESSAGE_KEY)) {
			instructionInfo.setMessage(jsonObject.getString(MESSAGE_KEY));
		}
		
		if(jsonObject.has(URL_KEY)) {
			instructionInfo.setUrl(jsonObject.getString(URL_KEY));
		}
		
		if(jsonObject.has(STATUS_KEY)) {
			instructionInfo.setStatus(jsonObject.getString(STATUS_KEY));
		}
		
		if(jsonObject.has(TRANSACTION_ID_LOWER_KEY)) {
			instructionInfo.setExtra(jsonObject.getString(TRANSACTION_ID_LOWER_KEY));
		}
		
		if(jsonObject.has(FLOW_KEY)) {
			instructionInfo.setFlow(jsonObject.getString(FLOW_KEY));	
		}
		
		if(jsonObject.has(SHORTCODE_KEY)) {
			instructionInfo.setShortcode(jsonObject.getString(SHORTCODE_KEY));
		}
		
		return instructionInfo;
	}
	
	/**
	 * The unsubscribe answer has the keys of a checkout answer; every key is optional.
	 */
	public static UnsubscribeResultDTO parseUnsubscribeResult(String input) throws JSONException {
		
		InstructionInfoDTO checkout = parseCheckoutResult(input);
		
		// This is null only for null or empty input, since parseCheckoutResult otherwise returns
		// an object or throws; its exceptions reach the caller unchanged.
		if(checkout == null) {
			return null;
		}
		
		// All six fields are copied across, so a key absent from the answer also leaves the
		// checkout DTO's default value in the result.
		UnsubscribeResultDTO unsubscribeResult = new UnsubscribeResultDTO();
		unsubscribeResult.setMessage(checkout.getMessage());
		unsubscribeResult.setUrl(checkout.getUrl());
		unsubscribeResult.setStatus(checkout.getStatus());
		unsubscribeResult.setExtra(checkout.getExtra());
		unsubscribeResult.setFlow(checkout.getFlow());
		unsubscribeResult.setShortcode(checkout.getShortcode());
		
		return unsubscribeResult;
	}
	
	public static TransactionInfoDTO parseSessionResult(String input) throws JSONException {
		
		if(TextUtils.isEmpty(input)) {
			return null;
		}
		
		JSONObject jsonObject = new JSONObject(input);
		
		TransactionInfoDTO transactionInfo = new TransactionInfoDTO();
		
		if(jsonObject.has(MESSAGE_KEY)) {
			transactionInfo.setMessage(jsonObject.getString(MESSAGE_KEY));
		}
		
		// The status is read from sessionStatus, not from the status key the other parsers use,
		// and its absence is not an error.
		if(jsonObject.has(SESSION_STATUS_KEY)) {
			transactionInfo.setStatus(jsonObject.getString(SESSION_STATUS_KEY));
		}
		
		if(jsonObject.has(MCC_KEY)) {
			transactionInfo.setMcc(jsonObject.getString(MCC_KEY));
		}
		
		if(jsonObject.has(MNC_KEY)) {
			transactionInfo.setMnc(jsonObject.getString(MNC_KEY));
		}

		// The id is read as an int, so a value such as 12 or "12" passes, while a non-numeric
		// string throws JSONException.
		if(jsonObject.has(TRANSACTION_ID_CAMEL_KEY)) {
			transactionInfo.setTransactionId(jsonObject.getInt(TRANSACTION_ID_CAMEL_KEY));
		}
		
		if(jsonObject.has(API_KEY_KEY)) {
			transactionInfo.setApikey(jsonObject.getString(API_KEY_KEY));
		}
		
		return transactionInfo;
	}


}
