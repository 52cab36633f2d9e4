/*
 * Starts a purchase with the payment agent picked on the agent list screen. The picked index
 * selects one character of the merchant name in the adaptor's params. "I" starts the IAB activity
 * with item details taken from those params, "C" starts a Centili purchase, and any other
 * character does nothing. A cancel code reaches the app's listener as type 102, status 1, and
 * other codes are ignored.
 */
package com.valvalio.ayplus.billing;

import android.content.Intent;
import android.os.Bundle;

import com.valvalio.ayplus.AyLog;

final class AgentSelectListener implements BillingResultListener 
{
	final BillingAdaptor adaptor;
	final BillingResultListener listener;
	AgentSelectListener(BillingAdaptor adaptorInstance, BillingResultListener listenerInstance) {
		adaptor = adaptorInstance;
		listener = listenerInstance;
	}

	@Override
	public final void onBillingStatus(int resultType, int resultCode, Object resultData) 
	{
		if (resultCode == 0) 
		{
			adaptor.agentIndex = (Integer.valueOf(((Integer) resultData).intValue()));
			AyLog.debug(BillingAdaptor.TAG,  "show agent, which = " + adaptor.agentIndex);
			// Example: merchant name "IC" with index 1 gives "C". The index must fall within the
			// name's length.
			String agent = String.valueOf(adaptor.params.getMerchantName().charAt(adaptor.agentIndex));
			if (agent.equalsIgnoreCase("I")) 
			{
				Intent intent = new Intent();
				Bundle bag = new Bundle();
				bag.putString("ITEMID", adaptor.params.getProductId());
				bag.putString("APPID", adaptor.appId);
				bag.putString("APPVERSION", adaptor.appVersion);
				bag.putString("APPBUILDDATE", adaptor.appBuildDate);
				bag.putString("ITEM_SKU", adaptor.params.getStoreId());
				bag.putString("ITEM_TYPE", adaptor.params.getInterval());
				bag.putString("ITEM_PAYLOAD", adaptor.params.getTitle());
				bag.putString("ITEM_VALID_PERIOD", adaptor.params.getDescription());
				bag.putInt("ITEM_COUNT", adaptor.params.getQuantity());
				// The price is not put in the bundle, so it is set as a static on IAB before the
				// activity starts.
				IAB.PRICE = adaptor.params.getPrice();
				intent.putExtras(bag);
				intent.setClass(adaptor.activity, IAB.class);
				adaptor.activity.startActivity(intent);
			} 
			else if (agent.equalsIgnoreCase("C")) 
			{
				new CentiliPurchase(adaptor.activity, adaptor.params, listener);
			}
		} 
		else if (resultCode == 1) 
		{
			listener.onBillingStatus(102, 1, null);
		}
	}
}
