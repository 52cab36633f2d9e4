/*
 * Handles billing service callbacks on behalf of the IAB activity that owns it, sharing state with
 * it through its lastResult, lastStatus and ownedProductIds fields and the static isRestore flag.
 * A purchase request response becomes a status number, which is reported to
 * AYPLUSBilling.appListener under code 102, and then the activity is finished. A PURCHASED state
 * change adds the id to the owned set. A restore response records completion in the activity's
 * preferences or reports an error. A billing-supported check may start a one-time restore or show
 * a help dialog.
 */
package com.valvalio.ayplus.billing;

import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.valvalio.ayplus.AyLog;
import com.valvalio.ayplus.R;

final class BillingHandler extends BillingHandlerBase
{
	final IAB owner;

	public BillingHandler(IAB owner, Handler handler)
	{
		super(owner, handler);
		this.owner = owner;
	}

	@Override
	public final void onRequestPurchaseResponse(BillingService.PurchaseRequest request, ResponseCode responseCode)
	{
		this.owner.lastResult = responseCode.toString();

		AyLog.debug(IAB.TAG, "ProductId = " + request.productId + ": "
				+ responseCode);
		// Status numbers passed to the listener: 0 when the request reached the server, 1 when the
		// user canceled, and 6 for every other response code.
		int result;
		if (responseCode == ResponseCode.RESULT_OK)
		{
			result = 0;
			AyLog.info(IAB.TAG, "purchase was successfully sent to server");
			this.owner.lastStatus =  ResponseCode.RESULT_OK.toString();
			IAB.logProductActivity(request.productId, "sending purchase request");
		}
		else
		{
			if (responseCode == ResponseCode.RESULT_USER_CANCELED)
			{
				result = 1;
				AyLog.info(IAB.TAG, "user canceled purchase");
				this.owner.lastStatus =  ResponseCode.RESULT_USER_CANCELED.toString();
				IAB.logProductActivity(request.productId, "dismissed purchase dialog");
			}
			else
			{
				result = 6;
				AyLog.info(IAB.TAG, "purchase failed");
				IAB.logProductActivity(request.productId, "request purchase returned " + responseCode);
			}
		}

		AYPLUSBilling.appListener.onBillingStatus(102, result, null);
		// The activity is finished after any purchase response, once the listener has been told
		// the result.
		this.owner.finish();
	}

	@Override
	public final void onPurchaseStateChanged(PurchaseState purchaseState, String productId, int quantity, String developerPayload)
  {
		AyLog.info(IAB.TAG, "onPurchaseStateChange() itemId: " + productId
				+ ", purchaseState = " + purchaseState + ", Quantity = "
				+ quantity);
		if (developerPayload == null)
		{
			IAB.logProductActivity(productId, purchaseState.toString());
		}
		else
		{
			IAB.logProductActivity(productId, purchaseState + "\n\t" + developerPayload);

		}

		// Only PURCHASED changes state here; CANCELED, REFUNDED and INVALID are only logged. The
		// subscription button is shown only when the id matches an entry in IAB.products whose
		// type is SUBSCRIPTION.
		if (purchaseState == PurchaseState.PURCHASED)
		{
			this.owner.ownedProductIds.add(productId);
			for (ProductInfo product : IAB.products) {
	        	if (product.productId.equals(productId)) {
	        		if (product.productType.equals(ProductType.SUBSCRIPTION)){
	        			AyLog.debug(IAB.TAG, "Set Subscription button to VISIBLE");
	        			this.owner.subscriptionButton.setVisibility(View.VISIBLE);
	        		}
	        	}
	        }
	  }
  }

	@Override
	public final void onRestoreTransactionsResponse(ResponseCode responseCode)
	{
		AyLog.info(IAB.TAG, "Inside onRestoreTransactionsResponse, responseCode = "
				+ responseCode);
		if (responseCode == ResponseCode.RESULT_OK)
		{
			AyLog.debug(IAB.TAG, "completed RestoreTransactions request");

			// Mode 0 is private preferences; setting db_initialized makes onCheckBillingSupported
			// skip the restore on later checks.
			SharedPreferences prefs = this.owner.getPreferences(0);
			SharedPreferences.Editor edit = prefs.edit();
			edit.putBoolean("db_initialized", true);
			edit.commit();
		}
		else
		{
			// Service unavailable is reported as status 2; any other failure is reported as status
			// 5, both under code 102.
			if (responseCode == ResponseCode.RESULT_SERVICE_UNAVAILABLE)
			{
				AyLog.warn(IAB.TAG, "RestoreTransactions Error: "
						+ responseCode);
				AYPLUSBilling.appListener.onBillingStatus(102, 2, null);

			}
			else
			{
				AyLog.error(IAB.TAG, "RestoreTransactions Error: "
						+ responseCode);
				AYPLUSBilling.appListener.onBillingStatus(102, 5, null);

			}
		}
	}

	@Override
	public void onCheckBillingSupported(boolean supported, String itemType)
	{
		// A null item type counts as in-app. For subs nothing is done here, and any other type
		// shows dialog 3.
		if ((itemType == null) || (itemType.equals("inapp")))
		{
			if (supported)
			{
				// Restores the transactions once, until the restore has completed
				SharedPreferences prefs = this.owner.getPreferences(0);
				boolean initialized = prefs.getBoolean("db_initialized", false);
				AyLog.debug(IAB.TAG, "Inside restoreDatabase, initialized = " + initialized);
				if (!initialized)
				{
					// isRestore is set only when a restore request is actually sent, and cleared
					// when the preferences show an earlier restore finished.
					IAB.isRestore = true;
					this.owner.billingService.restoreTransactions();
					Toast.makeText(this.owner, R.string.restoring_transactions,Toast.LENGTH_LONG).show();
				}
				else
				{
					IAB.isRestore = false;
				}
			}
			else
			{
				// Dialog 2 is the billing-not-supported help dialog built by IAB.onCreateDialog.
				this.owner.showDialog(2);

			}
		}
		else if (!(itemType.equals("subs")))
		{
			this.owner.showDialog(3);
		}
	}
}
