/*
 * Receives in-app billing broadcasts and hands each one to BillingService. It copies the relevant
 * extras into a new explicit intent and calls startService, so the work runs in the service rather
 * than in onReceive. It forwards purchase-state changes with signed data and signature,
 * notifications by id under a separate query action, and response codes with request id. Any other
 * action is logged and dropped.
 */
package com.valvalio.ayplus.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valvalio.ayplus.AyLog;

public class BillingReceiver extends BroadcastReceiver {
    private static final String TAG = BillingReceiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        AyLog.debug(TAG, "BillingReceiver.onReceive, action = " + action);
        // Calling equals on the constant means a null action does not throw and falls through to
        // the warning branch.
        if ("com.android.vending.billing.PURCHASE_STATE_CHANGED".equals(action)) {
            String signedData = intent.getStringExtra("inapp_signed_data");
            String signature = intent.getStringExtra("inapp_signature");
            AyLog.debug(TAG, "Inside BillingReceiver.purchaseStateChanged, signature = " + signature);
            Intent purchaseIntent = new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED");
            purchaseIntent.setClass(context, BillingService.class);
            // Delegate to the background service
            purchaseIntent.putExtra("inapp_signed_data", signedData);
            purchaseIntent.putExtra("inapp_signature", signature);
            context.startService(purchaseIntent);
        } else if ("com.android.vending.billing.IN_APP_NOTIFY".equals(action)) {
            String notifyId = intent.getStringExtra("notification_id");
            AyLog.info(TAG, "I got ACTION_NOTIFY, notifyId: " + notifyId);
            AyLog.info(TAG, "Inside BillingReceiver.notify");
            // A notification is forwarded under a different action string than the one received,
            // carrying only its id.
            Intent ServiceIntent = new Intent("com.example.subscriptions.GET_PURCHASE_INFORMATION");
            ServiceIntent.setClass(context, BillingService.class);
            ServiceIntent.putExtra("notification_id", notifyId);
            context.startService(ServiceIntent);
        } else if ("com.android.vending.billing.RESPONSE_CODE".equals(action)) {
            // Missing extras default to request id -1 and to the ordinal of
            // ResponseCode.RESULT_ERROR.
            long request_id = intent.getLongExtra("request_id", -1);
            int response_code = intent.getIntExtra("response_code",
                    ResponseCode.RESULT_ERROR.ordinal());
            AyLog.info(TAG, "Inside BillingReceiver.checkResponseCode");
            Intent responseIntent = new Intent("com.android.vending.billing.RESPONSE_CODE");
            responseIntent.setClass(context, BillingService.class);
            responseIntent.putExtra("request_id", request_id);
            responseIntent.putExtra("response_code", response_code);
            context.startService(responseIntent);
        } else {
            AyLog.warn(TAG, "Unexpected Action: " + action);
        }
    }
}
