/*
 * Runs one purchase request. startBillingAdaptor checks the network and copies the request
 * settings from AYPLUSBilling's static fields. It then either opens the options screen of
 * AYPLUSActivity, or fetches item parameters from the remote billing database and starts the
 * purchase through showPaymentAgentDialog. That method handles IAB, Centili or a list of all
 * agents. Outcomes reach the app's listener through postResult, which wraps them in runnables
 * posted on a shared handler. queryPaymentHistory turns a payment history reply into pairs of item
 * and validity.
 */
package com.valvalio.ayplus.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;

import com.valvalio.ayplus.AYPLUSActivity;
import com.valvalio.ayplus.AyLog;
import com.valvalio.ayplus.billing.params.IabParams;
import com.valvalio.ayplus.billing.params.PaymentHistory;

import java.sql.Timestamp;
import java.util.ArrayList;

final class BillingAdaptor {
	static final String TAG = BillingAdaptor.class.getName();
	/**
	 * Shared by all instances and created by the first two-argument constructor. new Handler()
	 * binds to the looper of the thread that runs that constructor, so every posted result runs on
	 * that thread, and postResult needs the handler to exist.
	 */
	private static Handler		handler = null;
	Bundle extras;
	/**
	 * Set by startBillingAdaptor on the Centili and all-agents paths, and read by
	 * showPaymentAgentDialog and AgentSelectListener.
	 */
	IabParams params;
	Activity activity;
	private String channelId;
	private int maxRetries = 100;
	String developerId = null;
	String itemId = null;
	String appId = null;
	String payAgent = null;
	String appVersion = null;
	String appBuildDate = null;
	/**
	 * itemSku through itemCount hold the IAB item fetched by startBillingAdaptor and are used when
	 * a single agent is chosen without payment options.
	 */
	String itemSku = null;
	String itemType = null;
	String itemPayload = null;
	String validPeriod = null;
	int itemCount = 0;
	/**
	 * Position of the chosen option, written by QueryResultListener or AgentSelectListener before
	 * showPaymentAgentDialog runs.
	 */
	int agentIndex = 0;
	/**
	 * Copied from AYPLUSBilling.multiAgent. When true, item fields come from the option string in
	 * m_iabparams' currency instead of a server fetch.
	 */
	boolean showPayOpts = false;

	public BillingAdaptor() {
	}

	public BillingAdaptor( final Activity activity, final String idSuffix ) {
		AyLog.info(TAG, "Inside BillingAdaptor constructor");
		this.activity = activity;
		// Becomes the middle part of the composed item id.
		channelId = idSuffix;

		if ( handler == null ) {
			handler = new Handler();
		}
	}

	/**
	 * Sets the item id and agent on a new IabParams. For an agent matching a PayChannel name, it
	 * also sets that agent's client id and passes the object to RemoteBillingDb.selectFromRemote
	 * for the iabparams table, with type 102 and the app's listener. Any other agent gets only the
	 * two fields. Callers judge success by the store id, api key and currency they read from the
	 * returned object.
	 */
	private static IabParams getIabParams(Class clazz, String itemID,
			String Agent) {
		AyLog.debug(TAG,  "Inside getIABBillingParams, itemID = " + itemID + ", Agent = " + Agent);
		IabParams params = new IabParams();

		params.setProductId(itemID);
		params.setMerchantName(Agent);

		if (Agent.equalsIgnoreCase(PayChannel.IAB.toString())) {
			params.setClientId("IABQY02");
			new RemoteBillingDb().selectFromRemote("iabparams", clazz,
					params, 102, AYPLUSBilling.appListener);
		}

		if (Agent.equalsIgnoreCase(PayChannel.CENTILI.toString())) {
			params.setClientId("CENTILIQY01");
			new RemoteBillingDb().selectFromRemote("iabparams", clazz,
					params, 102, AYPLUSBilling.appListener);
		}

		if (Agent.equalsIgnoreCase(PayChannel.ALLPAYAGENTS.toString())) {
			params.setClientId("ALLAGENTQY01");
			new RemoteBillingDb().selectFromRemote("iabparams", clazz,
					params, 102, AYPLUSBilling.appListener);
		}

		AyLog.debug(TAG, "-------- IAB Parameters ----------");
		AyLog.debug(TAG, "Item ID = " + params.getProductId());
		AyLog.debug(TAG, "SKU = " + params.getStoreId());
		AyLog.debug(TAG, "Managed Type = " + params.getItemName());
		AyLog.debug(TAG, "Item Type = " + params.getInterval());
		AyLog.debug(TAG, "Valid Period = " + params.getDescription());
		AyLog.debug(TAG, "Payload = " + params.getTitle());
		AyLog.debug(TAG, "Price = " + params.getPrice());
		AyLog.debug(TAG, "Count = " + params.getQuantity());
		AyLog.debug(TAG, "Public Key = " + params.getLanguageCode());
		// Only whether an API key exists is logged, not its value.
		AyLog.debug(TAG, "API Key = " + (params.getApiKey() == null ? null : "****"));
		AyLog.debug(TAG, "Item Index = " + params.getPackageIndex());
		AyLog.debug(TAG, "Pay Agent = " + params.getMerchantName());

		return params;
	}

	/**
	 * Formats with java.sql.Timestamp, giving yyyy-mm-dd hh:mm:ss.f text in the default time zone.
	 * A null timestamp throws on longValue().
	 */
	public static String formatTimestamp(final Long timestamp) {
		return new Timestamp(timestamp.longValue()).toString();
	}

	/**
	 * Sends the billing gid, followed by the given item ids, to the paymenthistory query with type
	 * 101. Returns null when the list is empty or when the reply check finds no record. Otherwise
	 * it returns the processed list, which is also posted to the listener as type 101.
	 */
	public static ArrayList queryPaymentHistory(
			final ArrayList itemIDList,
			final BillingResultListener listener) 
	{
		PaymentHistory history = new PaymentHistory();
		ArrayList result = null;

		// An empty list is only logged, and nothing is posted to the listener.
		if (itemIDList.isEmpty()) {
			AyLog.error(TAG,  "itemIDList is Empty");
		} else {
			ArrayList queries = new ArrayList();

			// add my gid
			queries.add(AYPLUSBilling.getBillingInstance().getGid());
			// add the ItemIDs of concerned apps
			int size = itemIDList.size();
			AyLog.debug(TAG,  "isItemIdValid, itemIDList size = " + size);
			for (int i = 0; i < size; i++) {
				queries.add(itemIDList.get(i));
			}
			new RemoteBillingDb().selectFromRemote("paymenthistory",
					PaymentHistory.class, queries, 101,
					listener);

			// && binds tighter than ||. The test is true for a single entry starting with ERROR,
			// or for any list whose first entry still starts with the gid added above.
			if (queries.size() == 1
					&& ((String) queries.get(0)).startsWith("ERROR")
					|| (queries.size() > 0 && ((String) queries
							.get(0)).startsWith(AYPLUSBilling
							.getBillingInstance().getGid()))) {
				AyLog.warn(TAG,  "[Payment Module] No record found. or Other errors");
			} else {
				// each expiry time at an odd position is replaced by whether the item is still valid
				for (int i = 0; i < queries.size(); i++) {
					// Entries come in pairs of item id and expiry millis, and the extra ++i below
					// skips each expiry. 0 and 1 mean always valid. Otherwise, with now at 4000,
					// an expiry of 5000 gives "true" and 3000 gives "false".
					Long millis = Long.parseLong((String) queries.get(i + 1));
					long now = System.currentTimeMillis();
					if (millis == 0) {
						queries.set(i + 1, "true");
					} else {
						if (millis == 1) {
							queries.set(i + 1, "true");
						} else if (millis >= now) {
							queries.set(i + 1, "true");
						} else {
							queries.set(i + 1, "false");
						}
					}

					++i;
				}
				if (queries.size() == 0) {
					queries = null;
				}
				postResult(listener, 101, queries, null);
				result = queries;
			}
		}

		return result;
	}

	/**
	 * Drops the result when the billing instance holds error 201, 202 or 205, resetting it to 0,
	 * so one stored error swallows one posted result. Otherwise the flag picks the runnable. 101
	 * carries a list. 103 carries a string: an empty one goes to EmptyResultRunnable, while null
	 * or text goes to StringResultRunnable. 102 carries an Integer code with optional info.
	 */
	private static void postResult(BillingResultListener listener, int Flag,
			Object data, Object info) {
		if ((AYPLUSBilling.getBillingInstance().getErrorCode() == 201)
				|| (AYPLUSBilling.getBillingInstance()
						.getErrorCode() == 202)
				|| (AYPLUSBilling.getBillingInstance()
						.getErrorCode() == 205)) {
			AYPLUSBilling.getBillingInstance().setErrorCode(0);
			return;
		}

		if (Flag == 101) {
			ArrayList<String> queries = (ArrayList<String>) data;
			handler.post(new ListResultRunnable(queries, listener));
		} else if (Flag == 103) {
			String test = (String)data;
			if ((test != null) && test.equalsIgnoreCase("")) {
				handler.post(new EmptyResultRunnable(listener));
			} else {
				handler.post(new StringResultRunnable(listener, test));
			}
		} else if (Flag == 102) {
			int code = ((Integer) data).intValue();
			handler.post(new CodeResultRunnable(code, listener, info));
		}
	}

	/**
	 * Starts the purchase for the given agent. With showPayOpts, item fields come from the option
	 * picked by agentIndex within the colon-separated currency string of
	 * AYPLUSBilling.m_iabparams. Otherwise they come from the fields set by startBillingAdaptor.
	 */
	void showPaymentAgentDialog(BillingResultListener listener, String payAgent) {
		int budget = 0;

		AyLog.debug(TAG,  "Inside showPaymentAgentDialog, payAgent = "
				+ payAgent + ", which = " + agentIndex);

		if (payAgent.equalsIgnoreCase(PayChannel.IAB.toString())) {
			if (showPayOpts) {
				String params = AYPLUSBilling.m_iabparams.getCurrency();
				String[] strs = params.split(":", -1);
				// Each option spans five colon-separated fields and its parameter block is the
				// fifth, so agentIndex 2 reads strs[14].
				budget = agentIndex * 5 + 4;
				params = strs[budget];
				AyLog.debug(TAG, "Final IAB params = " + params);

				// With limit -1, trailing empty fields are kept, so field positions stay fixed
				// even when the last ones are blank.
				String[] paramStrs = params.split("\\|", -1);

				Intent itemIntent = new Intent();
				Bundle b = new Bundle();
				b.putString("ITEMID", paramStrs[0]);
				b.putString("APPID", appId);
				b.putString("APPVERSION", appVersion);
				b.putString("APPBUILDDATE", appBuildDate);
				b.putString("ITEM_SKU", paramStrs[1]);
				b.putString("ITEM_TYPE", paramStrs[3]);
				b.putString("ITEM_VALID_PERIOD", paramStrs[4]);
				b.putInt("ITEM_COUNT", Integer.parseInt(paramStrs[5]));
				b.putString("ITEM_PAYLOAD", paramStrs[7]);
				// Field 11 goes to ItemStore, and field 6 becomes the static IAB.PRICE, because
				// the price is not in the bundle.
				ItemStore.put(paramStrs[11]);
				IAB.PRICE = Float.parseFloat(paramStrs[6]);
				itemIntent.putExtras(b);
				itemIntent.setClass(activity, IAB.class);
				activity.startActivity(itemIntent);
			} else {
				Intent itemIntent = new Intent();
				Bundle b = new Bundle();
				b.putString("ITEMID", itemId);
				b.putString("APPID", appId);
				b.putString("APPVERSION", appVersion);
				b.putString("APPBUILDDATE", appBuildDate);
				b.putString("ITEM_SKU", itemSku);
				b.putString("ITEM_TYPE", itemType);
				b.putString("ITEM_PAYLOAD", itemPayload);
				b.putString("ITEM_VALID_PERIOD", validPeriod);
				b.putInt("ITEM_COUNT", itemCount);
				itemIntent.putExtras(b);
				itemIntent.setClass(activity, IAB.class);
				activity.startActivity(itemIntent);
			}

		} else if (payAgent.equalsIgnoreCase(PayChannel.CENTILI.toString())) {
			AyLog.debug(TAG, "Start Payment Agent - Centili");

			if (showPayOpts) {
				String params = AYPLUSBilling.m_iabparams.getCurrency();
				String[] strs = params.split(":", -1);
				budget = agentIndex * 5 + 4;
				params = strs[budget];

				// Same block layout as in the IAB branch, here copied field by field, 0 to 12,
				// into a new IabParams.
				String paramStrs[] = params.split("\\|", -1);

				IabParams iabItem = new IabParams();
				iabItem.setProductId(paramStrs[0]);
				iabItem.setStoreId(paramStrs[1]);
				iabItem.setItemName(paramStrs[2]);
				iabItem.setInterval(paramStrs[3]);
				iabItem.setDescription(paramStrs[4]);
				iabItem.setQuantity(Integer.parseInt(paramStrs[5]));
				iabItem.setPrice(Float.parseFloat(paramStrs[6]));
				iabItem.setTitle(paramStrs[7]);
				iabItem.setPackageIndex(Integer.parseInt(paramStrs[8]));
				iabItem.setMerchantName(paramStrs[9]);
				iabItem.setRedirectUrl(paramStrs[10]);
				iabItem.setLanguageCode(paramStrs[11]);
				iabItem.setApiKey(paramStrs[12]);

				new CentiliPurchase(activity, iabItem, listener);
			} else {
				// Uses the params fetched by startBillingAdaptor with the Centili client id.
				new CentiliPurchase(activity, params, listener);
			}

		} else if (payAgent.equalsIgnoreCase(PayChannel.ALLPAYAGENTS.toString())) {
			AyLog.debug(TAG, "Show all payment agents.");

			if (!showPayOpts) {
				// The listener is registered before AYPLUSActivity starts with action 5 and the
				// merchant name as the agent list. The chosen index comes back through
				// AgentSelectListener.
				AgentSelectListener agentListener = new AgentSelectListener(
						this, listener);
				Intent itemIntent = new Intent();
				itemIntent.putExtra("BILLING_SHOW_AGENTS",
						params.getMerchantName());
				itemIntent.putExtra("ACTION", 5);
				itemIntent.setClass(activity, AYPLUSActivity.class );
				AYPLUSActivity.setBillingListener(agentListener);
				activity.startActivity(itemIntent);
			}
		}
	}

	/**
	 * Without a network, it shows (on the UI thread) a non-cancelable dialog whose OK button ends the
	 * process, and nothing is posted to the listener.
	 */
	final void startBillingAdaptor(BillingResultListener listener) {
		AyLog.info(TAG,  "Inside startBillingAdaptor");

		ConnectivityManager conn = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conn.getActiveNetworkInfo();
		if ((info == null) || (!info.isAvailable())) {
			// this runs on BillingStarter's thread: the dialog is built on the UI thread
			activity.runOnUiThread(new Runnable() { public void run() {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					activity);
			builder.setTitle("Network");
			builder.setMessage("No Network !!");
			builder.setCancelable(false);
			builder.setPositiveButton("OK", new ExitOnClickListener(BillingAdaptor.this));
			AlertDialog dialog = builder.create();
			dialog.show();
			} });
			return;
		}

		extras = activity.getIntent().getExtras();

		developerId = AYPLUSBilling.cpId;
		itemId = AYPLUSBilling.itemId;
		appId = AYPLUSBilling.appId;
		appVersion = AYPLUSBilling.payload;
		appBuildDate = AYPLUSBilling.itemCount;
		payAgent = AYPLUSBilling.payAgent;
		showPayOpts = AYPLUSBilling.multiAgent;
		AyLog.debug(TAG, "showPayOpts = " + showPayOpts);

		// Example: developer id D1, channel 7 and item X give D1-7-X.
		itemId = developerId + "-" + channelId + "-" + itemId;
		AyLog.debug(TAG, "The Developer ID = " + developerId);
		AyLog.debug(TAG, "The Channel ID = " + channelId);
		AyLog.debug(TAG, "The FINAL Item ID = " + itemId);

		// With payment options, the item choice is left to AYPLUSActivity's action 3 screen. It
		// receives the sku string and whether all agents are listed, and its result returns
		// through the QueryResultListener registered before it starts.
		if (showPayOpts) {
			QueryResultListener queryListener = new QueryResultListener(this,
					listener);
			Intent itemIntent = new Intent();
			itemIntent.putExtra("BILLING_QUERY_PARAMS",
					AYPLUSBilling.itemSku);
			if (payAgent
					.equalsIgnoreCase(PayChannel.ALLPAYAGENTS.toString())) {
				itemIntent.putExtra("BILLING_ALL_AGENTS", true);
			} else {
				itemIntent.putExtra("BILLING_ALL_AGENTS", false);
			}
			itemIntent.putExtra("ACTION", 3);
			itemIntent.setClass(activity, AYPLUSActivity.class);
			AYPLUSActivity.setBillingListener(queryListener);
			activity.startActivity(itemIntent);
		} else {
			if (payAgent.equalsIgnoreCase(PayChannel.IAB.toString())) {
				// IAB succeeds when the store id is non-empty. The fetched fields are copied into
				// the adaptor because showPaymentAgentDialog reads them when showPayOpts is false.
				IabParams iabParams = getIabParams(IAB.class, itemId,
						PayChannel.IAB.toString());
				if ((iabParams.getStoreId() != null)
						&& (!iabParams.getStoreId()
								.equalsIgnoreCase(""))) {
					// PROTOCOL_VERSION queues a success, delivered as status 204 by
					// CodeResultRunnable.
					postResult(listener, 102, BillingConstants.PROTOCOL_VERSION,
							null);
					itemSku = iabParams.getStoreId();
					itemType = iabParams.getInterval();
					itemPayload = iabParams.getTitle();
					validPeriod = iabParams.getDescription();
					itemCount = iabParams.getQuantity();
					showPaymentAgentDialog(listener,
							PayChannel.IAB.toString());
				} else {
					AyLog.debug(TAG,  "Error. Get IAB parameters from server ");
					// DENYTOBUY in currency posts code -3 with the quantity, delivered as status
					// 206 with that number. Any other failure posts UNSET_ID, delivered as status
					// 6.
					if ((iabParams.getCurrency() != null) && (iabParams.getCurrency()
							.equalsIgnoreCase("DENYTOBUY"))) {
						postResult(listener, 102,
								-3, Integer.valueOf(iabParams
										.getQuantity()));
					} else {
						postResult(listener, 102, BillingConstants.UNSET_ID,
								null);
					}
				}
			} else if (payAgent.equalsIgnoreCase(PayChannel.CENTILI
					.toString())) {
				// Centili succeeds when the api key is non-empty. The result is kept in params for
				// showPaymentAgentDialog.
				params = getIabParams(IAB.class, itemId,
						PayChannel.CENTILI.toString());
				if ((params.getApiKey() != null)
						&& (!params.getApiKey().equalsIgnoreCase(""))) {
					postResult(listener, 102, BillingConstants.PROTOCOL_VERSION,
							null);
					showPaymentAgentDialog(listener,
							PayChannel.CENTILI.toString());
				} else {
					AyLog.debug(TAG, "Error. Get CENTILI parameters from server ");
					if ((params.getCurrency() != null) && (params.getCurrency()
							.equalsIgnoreCase("DENYTOBUY"))) {
						postResult(listener, 102,
								-3, Integer.valueOf(params
										.getQuantity()));
					} else {
						postResult(listener, 102, BillingConstants.UNSET_ID,
								null);
					}
				}
			} else if (payAgent.equalsIgnoreCase(PayChannel.ALLPAYAGENTS
					.toString())) {
				params = getIabParams(IAB.class, itemId,
						PayChannel.ALLPAYAGENTS.toString());
				// All agents succeed when either the api key or the store id is non-empty.
				if (((params.getApiKey() != null) && (!params.getApiKey()
						.equalsIgnoreCase("")))
						|| ((params.getStoreId() != null) && (!params
								.getStoreId().equalsIgnoreCase("")))) {
					postResult(listener, 102, BillingConstants.PROTOCOL_VERSION,
							null);
					showPaymentAgentDialog(listener, PayChannel.ALLPAYAGENTS
							.toString());
				} else {
					AyLog.debug(TAG,  "Error. Get all billing parameters from server ");
					if ((params.getCurrency() != null) && (params.getCurrency()
							.equalsIgnoreCase("DENYTOBUY"))) {
						postResult(listener, 102,
								-3, Integer.valueOf(params
										.getQuantity()));
					} else
						postResult(listener, 102, BillingConstants.UNSET_ID,
								null);
				}
			}
		}
	}
}
