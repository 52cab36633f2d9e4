/*
 * Activity that runs one purchase. onCreate copies item and app details from its launching
 * intent's extras into static fields, creates the Handler, BillingHandler and BillingService,
 * registers the handler with ResponseHandler, checks in-app and subscription support, and then
 * requests the purchase. Responses come back through BillingHandler, which updates this activity's
 * fields and finishes it. onStart registers the handler again and loads owned product ids from
 * PurchaseDatabase on a background thread, merging them back through the handler. onDestroy
 * unregisters, closes the database and unbinds the service.
 */
package com.valvalio.ayplus.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.widget.Button;

import com.valvalio.ayplus.AyLog;
import com.valvalio.ayplus.R;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class IAB extends Activity
{
	public static float PRICE;
	public static String MODULE_ID;
	static final String TAG = IAB.class.getName();
	/**
	 * Written in onCreate; being static, these hold the values of the most recent purchase and are
	 * shared by every IAB instance.
	 */
	public static String ITEM_ID;
	public static String APP_ID;
	public static String APP_VERSION;
	public static String APP_BUILD_DATE;
	public static boolean isRestore;
	public static String PRODUCT_ID;
	public static String VALID_PERIOD;
	public static int COUNT;
	/**
	 * Zero-length array of known products that BillingHandler scans for the subscription type.
	 */
	static final ProductInfo[] products = new ProductInfo[0];
	PurchaseDatabase ownedItemsDb;
	Handler handler;
	BillingService billingService;
	private BillingHandler billingHandler;
	Button subscriptionButton;
	String lastStatus;
	String lastResult;
	/**
	 * Filled from the database via AddOwnedProductsRunnable and by PURCHASED callbacks in
	 * BillingHandler.
	 */
	Set ownedProductIds = new HashSet();
	private Activity activity;
	private BillingResultListener listener;
	private Context appContext;
	private String defaultSetting = null;

	public IAB()
	{

	}

	/**
	 * The system creates activities through the no-argument constructor; this one requires a
	 * non-null activity, since it reads the application context at once.
	 */
	public IAB(Activity activity, BillingResultListener listener)
	{
		this.activity = activity;
		this.listener = listener;
		this.appContext = this.activity.getApplicationContext();
	}

	private Dialog createHelpDialog(int titleId, int messageId)
	{
		// The placeholders %lang% and %region% are replaced with the default locale's lowercase
		// codes, e.g. en and us for English (United States).
		String helpUrl = getString(R.string.help_url);

		if ((helpUrl.contains("%lang%")) || (helpUrl.contains("%region%")))
		{
			Locale locale = Locale.getDefault();
			helpUrl = helpUrl
					.replace("%lang%", locale.getLanguage().toLowerCase())
					.replace("%region%", locale.getCountry().toLowerCase());
		}

		AyLog.info(TAG, helpUrl);
		Uri helpUri = Uri.parse(helpUrl);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(titleId)
				.setIcon(android.R.drawable.stat_sys_warning)
				.setMessage(messageId)
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok,
						new FinishClickListener(this))
				.setNegativeButton(R.string.learn_more,
						new LearnMoreClickListener(this, helpUri));
		return builder.create();
	}

	// Builds a formatted entry for the product; the entry is not shown anywhere.
	static void logProductActivity(String productId, String message)
	{
		AyLog.info(TAG, "Inside logProductActivity");
		SpannableStringBuilder contents = new SpannableStringBuilder();
		contents.append(Html.fromHtml("<b>" + productId + "</b>: "));
		contents.append(message);
	}

	/**
	 * Reports under code 100; nothing is sent when no listener is set.
	 */
	protected final void notifyBillingListeners(int resultCode)
	{
		AyLog.debug(TAG, "Inside notifyBillingResultListeners, BRlistener = "
				+ this.listener);
		if (this.listener != null)
		{
			this.listener.onBillingStatus(100, resultCode, null);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Feature 1 is Window.FEATURE_NO_TITLE, which must be requested before setContentView.
		requestWindowFeature(1);
		setContentView(R.layout.iab);

		this.handler = new Handler();
		this.billingHandler = new BillingHandler(this, this.handler);
		this.billingService = new BillingService();
		this.billingService.setContext(this);

		// The launching intent must carry extras, including ITEM_TYPE, because both are
		// dereferenced without a null check.
		Bundle buyInfo = getIntent().getExtras();
		ITEM_ID = buyInfo.getString("ITEMID");
		APP_ID = buyInfo.getString("APPID");
		APP_VERSION = buyInfo.getString("APPVERSION");
		APP_BUILD_DATE = buyInfo.getString("APPBUILDDATE");
		this.listener = AYPLUSBilling.appListener;

		this.ownedItemsDb = new PurchaseDatabase(this);

		ResponseHandler.register(this.billingHandler);

		AyLog.debug(TAG, "checkBillingSupported - INAPP");
		// Dialog 1 is shown when in-app billing is unsupported, and subscription support is
		// checked only when in-app billing is supported. The purchase below is requested in every
		// case.
		if (!(this.billingService.checkBillingSupported()))
		{
			AyLog.debug(TAG, "checkBillingSupported - (INAPP)");
			showDialog(1);
		}
		else
		{
			AyLog.debug(TAG, "checkBillingSupported - SUBSCRIPTION");
			if (!(this.billingService.checkBillingSupported("subs")))
			{
				AyLog.debug(TAG, "checkBillingSupported - (ITEM_TYPE_SUBSCRIPTION)");
				showDialog(3);
			}
		}

		PRODUCT_ID = buyInfo.getString("ITEM_SKU");
		VALID_PERIOD = buyInfo.getString("ITEM_VALID_PERIOD");
		COUNT = buyInfo.getInt("ITEM_COUNT");
		String purchaseProductId = PRODUCT_ID;
		String itemType = buyInfo.getString("ITEM_TYPE");
		String payload = buyInfo.getString("ITEM_PAYLOAD");

		// Any item type other than inapp is requested as subs.
		if (itemType.equals("inapp"))
		{
			this.billingService
					.requestPurchase(purchaseProductId, "inapp", payload);
		}
		else
		{
			this.billingService
					.requestPurchase(purchaseProductId, "subs", payload);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog;
		// Any id other than 1, 2 or 3 yields null.
		switch (id)
		{
		case 1:
			dialog = createHelpDialog(R.string.cannot_connect_title,
					R.string.cannot_connect_message);
			break;
		case 2:
			dialog = createHelpDialog(R.string.billing_not_supported_title,
					R.string.billing_not_supported_message);
			break;
		case 3:
			dialog = createHelpDialog(R.string.subscriptions_not_supported_title,
					R.string.subscriptions_not_supported_message);
			break;
		default:
			dialog = null;
		}

		return dialog;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		AyLog.info(TAG, "Inside IAB onDestory");
		BillingHandler h1 = this.billingHandler;
		ResponseHandler.unregister();
		this.ownedItemsDb.close();
		this.billingService.unbind();
		finish();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		AyLog.info(TAG, "Inside IAB.onPause()");
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		AyLog.info(TAG, "Inside IAB.onResume");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		ResponseHandler.register(this.billingHandler);
		// The database query runs off the main thread; AddOwnedProductsRunnable then merges the
		// ids through handler.
		new Thread(new LoadOwnedProductsRunnable(this)).start();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		AyLog.info(TAG, "Inside IAB onStop");
	}
}
