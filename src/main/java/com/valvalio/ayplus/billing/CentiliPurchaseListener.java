/*
 * Turns the payment SDK's callbacks for one purchase into calls on a BillingResultListener, each
 * with first code 102 and second code 0 on success, 1 on cancel and 6 on failure or pending. On
 * success it also builds a PaymentHistory record from the purchase's IabParams and billing-wide
 * values, and starts a PaymentHistoryThread to handle it before reporting. The CentiliPurchase
 * that attached this listener supplies those parameters through its iabParams field.
 */
package com.valvalio.ayplus.billing;

import c.mpayments.android.PurchaseListener;
import c.mpayments.android.PurchaseResponse;

import com.valvalio.ayplus.AyLog;
import com.valvalio.ayplus.billing.params.PaymentHistory;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

final class CentiliPurchaseListener implements PurchaseListener{
	
	/**
	 * Read only in onPurchaseSuccess, for the IabParams of the purchase being recorded.
	 */
	final CentiliPurchase centiliPurchase;
	final BillingResultListener resultListener;
	
	CentiliPurchaseListener(CentiliPurchase centiliPurchase, BillingResultListener resultListener){
		this.centiliPurchase = centiliPurchase;
		this.resultListener = resultListener;
	}
	
	/**
	 * Capture a cancel purchase event. Check the PurchaseResponse for more information.
	 */
	public final void onPurchaseCanceled(PurchaseResponse response) {
		AyLog.debug(CentiliPurchase.logTag,"Centili, Purchase canceled by user");
		
		// The status is reported before the response details are logged, so the listener hears of
		// the cancel even if logging fails.
		resultListener.onBillingStatus(102, 1, null);
	
		AyLog.debug(CentiliPurchase.logTag,"Centili Information - Purchase canceled by user");
		AyLog.debug(CentiliPurchase.logTag, "a. getClientId = " + response.getClientId());
		    
        AyLog.debug(CentiliPurchase.logTag, "b. getCurrency = " + response.getCurrency());
            
        AyLog.debug(CentiliPurchase.logTag, "c. getErrorMessage = " + response.getErrorMessage());
           
        AyLog.debug(CentiliPurchase.logTag, "d. getInterval = " + response.getInterval());
            
        AyLog.debug(CentiliPurchase.logTag, "e. getItemAmount = " + response.getItemAmount());
       
        AyLog.debug(CentiliPurchase.logTag, "f. getItemName = " + response.getItemName());
       
        AyLog.debug(CentiliPurchase.logTag, "g. getPrice = " + response.getPrice());
        
        AyLog.debug(CentiliPurchase.logTag, "h. getTransactionId = " + response.getTransactionId());
	}

	public final void onPurchaseFailed(PurchaseResponse response) {
		AyLog.debug(CentiliPurchase.logTag,"Centili, Purchase fail");
		
		// Failure passes no response data on; only the status code 6 reaches the listener.
		resultListener.onBillingStatus(102, 6, null);
	}

	public final void onPurchasePending(PurchaseResponse response) {
		AyLog.debug(CentiliPurchase.logTag,"Centili, Notification that purchase verification has begun");
		/* Reported with the same status as a failed purchase. */
		resultListener.onBillingStatus(102, 6, null);
	}

	public final void onPurchaseSuccess(PurchaseResponse response) {
		AyLog.debug(CentiliPurchase.logTag,"Centili, Handle purchase suscessfully.");
		
		// PAYMENT HISTORY
		Random rand = new Random();

		// nextInt(1000001) yields 0 to 1000000 inclusive.
		int pickedNumber = rand.nextInt((1000000 - 0) + 1) + 0;
      
		 DateFormat dateFormat = new SimpleDateFormat("yyyyMMddhhmmss");
	 	 Date date = new Date();
	 	 String formattedDate = dateFormat.format(date);
		 

		 // Zero-pads to seven digits, so 42 becomes "0000042" and the order id becomes the
		 // 14-digit formatted time, a dash, then "0000042".
		 String fOrderId = String.format("%07d",pickedNumber );
		 String orderId = formattedDate + "-"+fOrderId;
		 
		 PaymentHistory paymentHistory = new PaymentHistory();
		 paymentHistory.setOrderId(orderId);
		 paymentHistory.setMerchantId(AYPLUSBilling.getBillingInstance().getGid());
		 paymentHistory.setStoreId(centiliPurchase.iabParams.getStoreId());
		 paymentHistory.setQuantity(centiliPurchase.iabParams.getQuantity());
		 paymentHistory.setItemName(PayChannel.CENTILI.toString());
		 paymentHistory.setStatus(PurchaseState.PURCHASED.ordinal());
		 paymentHistory.setPurchaseTime(0);
		 
		 paymentHistory.setTimestamp(BillingAdaptor.formatTimestamp(System.currentTimeMillis()));
		 
		 long  purchaseTime = System.currentTimeMillis();
		 
		 // Stays 0 for "always" and for any interval not matched below; "random" gives the marker
		 // value 1.
		 long expiryTime = 0;
	     String interval = centiliPurchase.iabParams.getInterval();
		
		 // interval must be non-null, since equalsIgnoreCase is called on it directly.
		 if (interval.equalsIgnoreCase("always")) {					
			expiryTime = 0;
		 } else if (interval.equalsIgnoreCase("random")) {
		    expiryTime = 1;
		 } else if (interval.equalsIgnoreCase("monthly")) {
		    Calendar c = Calendar.getInstance();
		    c.setTimeInMillis(purchaseTime);
		    // Calendar.add clamps to the month's last day, so a purchase on the 31st expires on
		    // the 30th, or the 28th or 29th in February.
		    c.add(Calendar.MONTH, 1);
		    	
		    expiryTime = c.getTimeInMillis();
		    new java.sql.Timestamp(expiryTime);					
	     } else if (interval.equalsIgnoreCase("yearly")) {
		      Calendar c = Calendar.getInstance();
		      c.setTimeInMillis(purchaseTime);
		      // Adding a year to the 29th of February yields the 28th of February.
		      c.add(Calendar.YEAR, 1);
		      
		      expiryTime = c.getTimeInMillis();
		      new java.sql.Timestamp(expiryTime);						
	    }	
		    	
		 
		 paymentHistory.setExpiryTime(expiryTime);
		 
		 paymentHistory.setProductId(centiliPurchase.iabParams.getProductId());
		 // Sets the record's retry count to 0 before it is handed to the thread.
		 paymentHistory.reset();
		 
		 paymentHistory.setAppId(AYPLUSBilling.appId);
		 paymentHistory.setAppKey(AYPLUSBilling.payload);
		 paymentHistory.setApiKey(AYPLUSBilling.itemCount);
		 paymentHistory.setTransactionId(response.getTransactionId());
		 paymentHistory.setAmount(centiliPurchase.iabParams.getPrice());
		 
		 // HANDLE PAYMENT HISTORY ON A SEPARATE THREAD
  		PaymentHistoryThread paymentHistoryThread = new PaymentHistoryThread(this, paymentHistory);
			
  		// The thread runs alongside the logging and status report below; this method does not
  		// touch paymentHistory again after starting it.
  		paymentHistoryThread.start();
		 
		// LOG CENTILI INFORMATION
		AyLog.debug(CentiliPurchase.logTag,"Centili Information - Purchase purchase suscessfully");
		AyLog.debug(CentiliPurchase.logTag, "A. getClientId = " + response.getClientId());
		    
        AyLog.debug(CentiliPurchase.logTag, "B. getCurrency = " + response.getCurrency());
        
        AyLog.debug(CentiliPurchase.logTag, "C. getErrorMessage = " + response.getErrorMessage());
            
        AyLog.debug(CentiliPurchase.logTag, "D. getInterval = " + response.getInterval());
            
        AyLog.debug(CentiliPurchase.logTag, "E. getItemAmount = " + response.getItemAmount());
            
        AyLog.debug(CentiliPurchase.logTag, "F. getItemName = " + response.getItemName());
           
        AyLog.debug(CentiliPurchase.logTag, "G. getPrice = " + response.getPrice());
        
        AyLog.debug(CentiliPurchase.logTag, "H. getTransactionId = " + response.getTransactionId());

		// Success is reported last, after the history thread has started and the response has been
		// logged.
		resultListener.onBillingStatus(102, 0, null);
	}
	
	
}
