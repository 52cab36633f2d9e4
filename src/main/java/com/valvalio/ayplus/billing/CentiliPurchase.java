package com.valvalio.ayplus.billing;

import android.app.Activity;

import c.mpayments.android.BillingActivity;
import c.mpayments.android.PurchaseListener;
import c.mpayments.android.PurchaseManager;
import c.mpayments.android.PurchaseRequest;
import c.mpayments.android.util.Logger;

import com.valvalio.ayplus.AyLog;
import com.valvalio.ayplus.billing.params.IabParams;

final class CentiliPurchase {
	static final String logTag = CentiliPurchase.class.getName();
	IabParams iabParams;
	private Activity activity;
	  
	public CentiliPurchase(Activity activity, IabParams iabParams, BillingResultListener billingListener){
		
		this.activity = activity;
		this.iabParams = iabParams;
		AyLog.debug(logTag,"Initialize Centili Payment");
		AyLog.debug(logTag, "activity = "+this.activity);
		
		/* Create a PurchaseListener for the SDK to respond to with the results of the purchase. */
		PurchaseListener responseHandler = new CentiliPurchaseListener(this, billingListener);
        
        /* Take that listener and attach the response handler. */
        PurchaseManager.attachPurchaseListener(responseHandler);
        
        /* Enable debugging. */
        Logger.setDebugModeEnabled(true);
        BillingActivity.pendingLocale = "230";
        BillingActivity.pendingOverride = "01";
     
        AyLog.debug(logTag,"KKKKKKKKKKKKKKKK = "+this.iabParams.getApiKey());
        AyLog.debug(logTag,"IIIIIIIIIIIIIIIIIIIIIIIII = "+this.iabParams.getPackageIndex());

        PurchaseRequest purchaseRequest = new PurchaseRequest(this.iabParams.getApiKey());
        
        AyLog.debug(logTag,"Centili PurchaseRequest Information");
		AyLog.debug(logTag, "1. Api Key = " + purchaseRequest.getApiKey());
		AyLog.debug(logTag, "2. Client ID = " + purchaseRequest.getClientId());
		AyLog.debug(logTag, "3. Get Info = " + purchaseRequest.getInfo());
		AyLog.debug(logTag, "4. Describe Contents = " + purchaseRequest.describeContents());
		AyLog.debug(logTag,"5. Item Name = "+purchaseRequest.getItemName());
		AyLog.debug(logTag, "6. Language Code = " + purchaseRequest.getLanguageCode());
		AyLog.debug(logTag,"7. Title String = "+purchaseRequest.getTitleString());
		AyLog.debug(logTag,"8. Get Package Index = " + purchaseRequest.getPackageIndex());
		AyLog.debug(logTag,"9. Get Price = " + purchaseRequest.getPrice());
		
		/* Set the index of the price package to use. */
        purchaseRequest.setPackageIndex(this.iabParams.getPackageIndex());
        purchaseRequest.setLanguageCode("CS"); // "CS" czech language.
        
         /* Performing a purchase in test mode. */
        purchaseRequest.setTestModeEnabled(true);
         
        /* Perform the purchase; the results go to the attached listener. */
        PurchaseManager.startPurchase(purchaseRequest, this.activity);
	}
 }
