/*
 * Keeps its billing state in static fields, so every instance shares one Play binder, one queue of
 * requests waiting for the bind, one map from Play's request id to its request, and one set of
 * issued nonces. A request's run sends a bundle and returns Play's request id; the later
 * RESPONSE_CODE broadcast is matched through that map to the request's responseCodeReceived.
 * Signed purchase data has to echo a nonce issued here, and that nonce is used up on the first
 * match. A command stops the service with stopSelf on its own start id once nothing more is
 * pending for it.
 */
package com.valvalio.ayplus.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;

import com.android.vending.billing.IMarketBillingService;
import com.valvalio.ayplus.AyLog;
import com.valvalio.ayplus.billing.params.PaymentHistory;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Random;

/**
 * Talks to Google Play's in-app billing service (version 2). IAB builds one with new and
 * setContext; BillingReceiver starts it with the broadcasts Play sends. Requests wait in a queue
 * until the Play service is bound. Answers go to ResponseHandler. Purchases are accepted only
 * with a valid signature under the public key in ItemStore; each new one is stored in the
 * PurchaseDatabase and sent to the billing server as payment history.
 */
public class BillingService extends Service implements ServiceConnection {
	static final String TAG = BillingService.class.getName();

	/**
	 * Null until the bind completes, and again after a disconnect or a RemoteException;
	 * runIfConnected uses it only while non-null.
	 */
	private static IMarketBillingService marketService;
	/**
	 * Requests created before the bind completed, run in arrival order by runPendingRequests.
	 */
	private static final LinkedList<BillingRequest> pendingRequests = new LinkedList<BillingRequest>();
	/**
	 * Keyed by the REQUEST_ID Play returned; an entry is removed when its RESPONSE_CODE arrives.
	 */
	private static final HashMap<Long, BillingRequest> sentRequests = new HashMap<Long, BillingRequest>();
	/**
	 * Touched only while holding its own lock, in generateNonce and removeNonce.
	 */
	private static final HashSet<Long> knownNonces = new HashSet<Long>();
	private static final SecureRandom random = new SecureRandom();

	/**
	 * One request to the Play service. runRequest sends it at once when bound, otherwise queues it
	 * and binds. A request that cannot be sent gets RESULT_SERVICE_UNAVAILABLE as its answer.
	 */
	abstract class BillingRequest {
		/**
		 * Start id of the command that created the request, or -1 for requests the app makes
		 * directly; -1 never stops the service.
		 */
		private final int startId;
		/**
		 * Play's id for this request, or -1 when no later answer is expected.
		 */
		protected long requestId;

		BillingRequest(int startId) {
			this.startId = startId;
		}

		final int getStartId() {
			return startId;
		}

		final boolean runRequest() {
			if (runIfConnected()) {
				return true;
			}
			// Queued only when bindService accepted the bind; onServiceConnected then runs the
			// queue.
			if (bindToMarketBillingService()) {
				pendingRequests.add(this);
				return true;
			}
			// Neither connected nor bindable: the request gets an immediate unavailable answer and
			// the caller sees false.
			responseCodeReceived(ResponseCode.RESULT_SERVICE_UNAVAILABLE);
			return false;
		}

		final boolean runIfConnected() {
			if (marketService != null) {
				try {
					requestId = run();
					// A negative id means no RESPONSE_CODE is awaited, so nothing is tracked.
					if (requestId >= 0) {
						sentRequests.put(requestId, this);
					}
					// Counts as sent even when Play answers with an error code; only a
					// RemoteException counts as not sent.
					return true;
				} catch (RemoteException e) {
					AyLog.warn(TAG, "remote billing service crashed");
					// Drops the dead binder, so runRequest falls through to a new bind and queues
					// this request.
					marketService = null;
				}
			}
			return false;
		}

		/** Returns the request id Play gave, or -1 when no answer is awaited. */
		abstract long run() throws RemoteException;

		/**
		 * Does nothing by default; subclasses override it to react to Play's answer.
		 */
		void responseCodeReceived(ResponseCode responseCode) {
		}

		final Bundle makeRequestBundle(String method) {
			Bundle request = new Bundle();
			request.putString("BILLING_REQUEST", method);
			request.putInt("API_VERSION", BillingConstants.PROTOCOL_VERSION);
			request.putString("PACKAGE_NAME", getPackageName());
			return request;
		}
	}

	final class CheckBillingSupported extends BillingRequest {
		final String productType;

		CheckBillingSupported(String productType) {
			// Start id -1: made by the app, not by a command.
			super(-1);
			this.productType = productType;
		}

		@Override
		long run() throws RemoteException {
			Bundle request = makeRequestBundle("CHECK_BILLING_SUPPORTED");
			// Without a type, ITEM_TYPE is left out of the request.
			if (productType != null) {
				request.putString("ITEM_TYPE", productType);
			}
			Bundle response = marketService.sendBillingRequest(request);
			int responseCode = response.getInt("RESPONSE_CODE");
			AyLog.info(TAG, "CheckBillingSupported response code: " + ResponseCode.fromOrdinal(responseCode));
			// The answer comes back synchronously in the bundle, so -1 is returned and no
			// broadcast is tracked.
			ResponseHandler.handleBillingSupported(responseCode == ResponseCode.RESULT_OK.ordinal(), productType);
			return -1;
		}
	}

	final class PurchaseRequest extends BillingRequest {
		final String productId;
		final String productType;
		final String developerPayload;

		PurchaseRequest(String productId, String productType, String developerPayload) {
			super(-1);
			this.productId = productId;
			this.productType = productType;
			this.developerPayload = developerPayload;
		}

		@Override
		long run() throws RemoteException {
			Bundle request = makeRequestBundle("REQUEST_PURCHASE");
			request.putString("ITEM_ID", productId);
			request.putString("ITEM_TYPE", productType);
			if (developerPayload != null) {
				request.putString("DEVELOPER_PAYLOAD", developerPayload);
			}
			Bundle response = marketService.sendBillingRequest(request);
			PendingIntent pendingIntent = response.getParcelable("PURCHASE_INTENT");
			if (pendingIntent == null) {
				AyLog.error(TAG, "Error with requestPurchase");
				// No buy page: Play's code goes straight to ResponseHandler and nothing is
				// tracked.
				responseCodeReceived(ResponseCode.fromOrdinal(response.getInt("RESPONSE_CODE")));
				return -1;
			}
			// Hands the buy page to ResponseHandler together with an empty intent.
			ResponseHandler.handleBuyPageIntent(pendingIntent, new Intent());
			// Tracked so that the RESPONSE_CODE broadcast reaches responseCodeReceived.
			return response.getLong("REQUEST_ID", -1);
		}

		@Override
		void responseCodeReceived(ResponseCode responseCode) {
			ResponseHandler.handleResponseCode(this, responseCode);
		}
	}

	final class ConfirmNotifications extends BillingRequest {
		final String[] notifyIds;

		ConfirmNotifications(int startId, String[] notifyIds) {
			super(startId);
			this.notifyIds = notifyIds;
		}

		@Override
		long run() throws RemoteException {
			Bundle request = makeRequestBundle("CONFIRM_NOTIFICATIONS");
			request.putStringArray("NOTIFY_IDS", notifyIds);
			Bundle response = marketService.sendBillingRequest(request);
			// The id is tracked, but the default responseCodeReceived ignores the answer.
			return response.getLong("REQUEST_ID", -1);
		}
	}

	final class GetPurchaseInformation extends BillingRequest {
		final String[] notifyIds;
		long nonce;

		GetPurchaseInformation(int startId, String[] notifyIds) {
			super(startId);
			this.notifyIds = notifyIds;
		}

		@Override
		long run() throws RemoteException {
			// A fresh nonce for each run; the signed data must carry it back for
			// purchaseStateChanged to accept it.
			nonce = generateNonce();
			Bundle request = makeRequestBundle("GET_PURCHASE_INFORMATION");
			request.putLong("NONCE", nonce);
			request.putStringArray("NOTIFY_IDS", notifyIds);
			Bundle response = marketService.sendBillingRequest(request);
			return response.getLong("REQUEST_ID", -1);
		}

		@Override
		void responseCodeReceived(ResponseCode responseCode) {
			// Forgets the nonce once Play answers this request.
			removeNonce(nonce);
		}
	}

	final class RestoreTransactions extends BillingRequest {
		long nonce;

		RestoreTransactions() {
			super(-1);
		}

		@Override
		long run() throws RemoteException {
			nonce = generateNonce();
			Bundle request = makeRequestBundle("RESTORE_TRANSACTIONS");
			request.putLong("NONCE", nonce);
			Bundle response = marketService.sendBillingRequest(request);
			return response.getLong("REQUEST_ID", -1);
		}

		@Override
		void responseCodeReceived(ResponseCode responseCode) {
			removeNonce(nonce);
			// Clears the restore flag, so later purchases are recorded again by
			// purchaseStateChanged.
			IAB.isRestore = false;
			ResponseHandler.handleRestoreTransactions(responseCode);
		}
	}

	public BillingService() {
		super();
	}

	/** Lets an activity use this service without starting it. */
	public void setContext(Context context) {
		// Gives the service a base context, so getPackageName and bindService work without the
		// system starting it.
		attachBaseContext(context);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		handleCommand(intent, startId);
		// Not sticky: once killed, the service is not restarted without a new command.
		return START_NOT_STICKY;
	}

	private void handleCommand(Intent intent, int startId) {
		// A null intent gives a null action and ends in the last branch.
		String action = (intent == null) ? null : intent.getAction();
		AyLog.debug(TAG, "handleCommand() action: " + action);
		if ("com.example.subscriptions.GET_PURCHASE_INFORMATION".equals(action)) {
			String notifyId = intent.getStringExtra("notification_id");
			// Wraps the single notification id in an array for GET_PURCHASE_INFORMATION.
			new GetPurchaseInformation(startId, new String[] { notifyId }).runRequest();
		} else if ("com.android.vending.billing.PURCHASE_STATE_CHANGED".equals(action)) {
			purchaseStateChanged(startId, intent.getStringExtra("inapp_signed_data"),
					intent.getStringExtra("inapp_signature"));
		} else if ("com.android.vending.billing.RESPONSE_CODE".equals(action)) {
			long requestId = intent.getLongExtra("request_id", -1);
			// A missing code counts as RESULT_ERROR.
			int responseCode = intent.getIntExtra("response_code", ResponseCode.RESULT_ERROR.ordinal());
			checkResponseCode(requestId, ResponseCode.fromOrdinal(responseCode));
			stopSelf(startId);
		} else {
			stopSelf(startId);
		}
	}

	private boolean bindToMarketBillingService() {
		try {
			Intent intent = new Intent("com.android.vending.billing.MarketBillingService.BIND");
			// Setting the package makes the intent explicit, which bindService requires from API
			// 21, and limits it to the Play Store app.
			intent.setPackage("com.android.vending");
			if (bindService(intent, this, Context.BIND_AUTO_CREATE)) {
				return true;
			}
			AyLog.error(TAG, "Could not bind to service.");
		} catch (SecurityException e) {
			AyLog.errorWithThrowable(TAG, "Security exception", e);
		}
		return false;
	}

	public boolean checkBillingSupported() {
		return new CheckBillingSupported(null).runRequest();
	}

	public boolean checkBillingSupported(String productType) {
		return new CheckBillingSupported(productType).runRequest();
	}

	public boolean requestPurchase(String productId, String productType, String developerPayload) {
		return new PurchaseRequest(productId, productType, developerPayload).runRequest();
	}

	public boolean restoreTransactions() {
		return new RestoreTransactions().runRequest();
	}

	/**
	 * Checks the signed purchase data, passes each verified order on to ResponseHandler and
	 * confirms the notifications to Play. Unverified data is dropped.
	 */
	private void purchaseStateChanged(int startId, String signedData, String signature) {
		// Null data, a bad signature or a missing key all stop the command before any order is
		// read.
		if (signedData == null || !verify(signedData, signature)) {
			AyLog.warn(TAG, "purchase data not verified");
			stopSelf(startId);
			return;
		}
		ArrayList<String> notifyIds = new ArrayList<String>();
		try {
			JSONObject json = new JSONObject(signedData);
			// optLong gives 0 when the field is absent, which matches only if 0 was issued.
			long nonce = json.optLong("nonce");
			// Each nonce is accepted once: removal uses it up, so the same data arriving a second
			// time is dropped.
			if (!removeNonce(nonce)) {
				AyLog.warn(TAG, "Nonce not found: " + nonce);
				stopSelf(startId);
				return;
			}
			JSONArray orders = json.optJSONArray("orders");
			// A missing orders array counts as no orders.
			for (int i = 0; (orders != null) && (i < orders.length()); i++) {
				JSONObject order = orders.getJSONObject(i);
				PurchaseState state = PurchaseState.fromOrdinal(order.getInt("purchaseState"));
				String productId = order.getString("productId");
				// optString leaves an empty order id instead of throwing; the other fields are
				// required, and a missing one aborts through the catch.
				String orderId = order.optString("orderId", "");
				long purchaseTime = order.getLong("purchaseTime");
				String payload = order.has("developerPayload") ? order.getString("developerPayload") : null;
				if (order.has("notificationId")) {
					notifyIds.add(order.getString("notificationId"));
				}
				// Every order is reported, whatever its state.
				ResponseHandler.handlePurchaseResponse(this, state, productId, orderId, purchaseTime, payload);
				// Only purchases made outside a restore are sent to the billing server.
				if (state == PurchaseState.PURCHASED && !IAB.isRestore) {
					recordPurchase(orderId, purchaseTime);
				}
			}
		} catch (Exception e) {
			AyLog.errorWithThrowable(TAG, "JSON exception: ", e);
			// A parse error after some orders were handled stops without confirming any
			// notification.
			stopSelf(startId);
			return;
		}
		if (notifyIds.isEmpty()) {
			stopSelf(startId);
		} else {
			// Confirms to Play that these notifications were handled; that request's start id
			// later stops the service.
			new ConfirmNotifications(startId, notifyIds.toArray(new String[notifyIds.size()])).runRequest();
		}
	}

	private void checkResponseCode(long requestId, ResponseCode responseCode) {
		// Removing also keeps the map from growing; an unknown id such as -1 is ignored.
		BillingRequest request = sentRequests.remove(requestId);
		if (request != null) {
			AyLog.debug(TAG, request.getClass().getSimpleName() + ": " + responseCode);
			request.responseCodeReceived(responseCode);
		}
	}

	/**
	 * Sends the purchase of the current IAB item to the billing server (PAYINS01), like a Centili
	 * purchase, so the server knows the item is paid.
	 */
	private void recordPurchase(String agentOrderId, long purchaseTime) {
		PaymentHistory paymentHistory = new PaymentHistory();
		// A timestamp plus a zero-padded random number from 0 to 1000000, so 42 becomes 0000042.
		String orderId = new SimpleDateFormat("yyyyMMddhhmmss").format(new Date()) + "-"
				+ String.format("%07d", new Random().nextInt(1000001));
		paymentHistory.setOrderId(orderId);
		paymentHistory.setMerchantId(AYPLUSBilling.getBillingInstance().getGid());
		paymentHistory.setStoreId(IAB.PRODUCT_ID);
		paymentHistory.setQuantity(IAB.COUNT);
		paymentHistory.setItemName(PayChannel.IAB.toString());
		paymentHistory.setStatus(PurchaseState.PURCHASED.ordinal());
		paymentHistory.setPurchaseTime(purchaseTime);
		paymentHistory.setTimestamp(BillingAdaptor.formatTimestamp(System.currentTimeMillis()));
		// Stays 0 when the valid period matches none of the cases below.
		long expiryTime = 0;
		if ("random".equalsIgnoreCase(IAB.VALID_PERIOD)) {
			expiryTime = 1;
		} else if ("monthly".equalsIgnoreCase(IAB.VALID_PERIOD) || "yearly".equalsIgnoreCase(IAB.VALID_PERIOD)) {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(purchaseTime);
			// Calendar.add clamps at the month's end, so January 31 plus one month gives the last
			// day of February.
			c.add("monthly".equalsIgnoreCase(IAB.VALID_PERIOD) ? Calendar.MONTH : Calendar.YEAR, 1);
			expiryTime = c.getTimeInMillis();
		} else if (IAB.VALID_PERIOD != null && IAB.VALID_PERIOD.matches("\\d+")) {
			// the item's valid period in days; 0 (kept for good) and 1 (consumable) are kept as the carrier path keeps them
			long days = Long.parseLong(IAB.VALID_PERIOD);
			// days is a long, so the product does not overflow int; "30" gives purchaseTime + 30 ×
			// 86,400,000 = purchaseTime + 2,592,000,000 ms.
			expiryTime = days <= 1 ? days : purchaseTime + days * 24 * 60 * 60 * 1000;
		}
		paymentHistory.setExpiryTime(expiryTime);
		paymentHistory.setProductId(IAB.ITEM_ID);
		paymentHistory.reset();
		paymentHistory.setAppId(IAB.APP_ID);
		paymentHistory.setAppKey(IAB.APP_VERSION);
		paymentHistory.setApiKey(IAB.APP_BUILD_DATE);
		paymentHistory.setTransactionId(agentOrderId);
		paymentHistory.setAmount(IAB.PRICE);
		// Sent on its own thread with no listener.
		new PaymentHistoryThread(null, paymentHistory).start();
	}

	/** True only when the data carries a valid SHA1withRSA signature under ItemStore's key. */
	private static boolean verify(String signedData, String signature) {
		String base64Key = ItemStore.get();
		// An empty stored key or an empty signature fails every check.
		if (TextUtils.isEmpty(base64Key) || TextUtils.isEmpty(signature)) {
			return false;
		}
		try {
			// The key is Base64 of an X.509 SubjectPublicKeyInfo, the form X509EncodedKeySpec
			// expects.
			byte[] keyBytes = Base64.decode(base64Key, Base64.DEFAULT);
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			sig.update(signedData.getBytes("UTF-8"));
			// Any decoding or crypto exception counts as not verified.
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			AyLog.errorWithThrowable(TAG, "Signature verification failed", e);
			return false;
		}
	}

	private static long generateNonce() {
		// Drawn outside the lock; only the set is shared.
		long nonce = random.nextLong();
		synchronized (knownNonces) {
			knownNonces.add(nonce);
		}
		return nonce;
	}

	private static boolean removeNonce(long nonce) {
		synchronized (knownNonces) {
			// True only if the nonce was issued and not yet used.
			return knownNonces.remove(nonce);
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		AyLog.debug(TAG, "Billing service connected");
		// Wraps the binder, then runs everything queued while the bind was pending.
		marketService = IMarketBillingService.Stub.asInterface(service);
		runPendingRequests();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		AyLog.warn(TAG, "Billing service disconnected");
		// Later requests will bind again and queue themselves.
		marketService = null;
	}

	private void runPendingRequests() {
		// Highest start id among the queued requests that were sent; if it stays -1, the service
		// keeps running.
		int maxStartId = -1;
		BillingRequest request;
		// peek instead of poll, so a request that fails stays queued for the next bind.
		while ((request = pendingRequests.peek()) != null) {
			if (request.runIfConnected()) {
				pendingRequests.remove();
				if (maxStartId < request.getStartId()) {
					maxStartId = request.getStartId();
				}
			} else {
				// The binder failed partway through the queue: bind again and let
				// onServiceConnected resume.
				bindToMarketBillingService();
				return;
			}
		}
		if (maxStartId >= 0) {
			// stopSelf(id) stops only when id is the latest start, so a newer command still in
			// progress keeps the service alive.
			stopSelf(maxStartId);
		}
	}

	public void unbind() {
		try {
			unbindService(this);
		} catch (IllegalArgumentException e) {
			// not bound
		}
	}
}
