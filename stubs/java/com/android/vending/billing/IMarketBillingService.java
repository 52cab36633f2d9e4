// Stand-in for Google Play's in-app billing v2 AIDL interface (IMarketBillingService), which is
// outside code and long retired: only the members BillingService calls. Whatever it is bound to,
// it answers UNPAID: every request gets RESPONSE_CODE 3 (RESULT_BILLING_UNAVAILABLE), so billing
// is reported unsupported and no purchase is made. Only a test's own call to Stub.payNextPurchase
// makes it answer RESULT_OK until the next purchase is made, as Play does: the purchase gets a buy
// page and the broadcasts RESPONSE_CODE and IN_APP_NOTIFY; the GET_PURCHASE_INFORMATION that
// follows gets a PURCHASE_STATE_CHANGED broadcast with the order (PURCHASED) for its nonce, signed
// (SHA1withRSA) with the key the test gave. A restore gets its RESPONSE_CODE and no orders.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.util.Base64;

import java.security.PrivateKey;
import java.security.Signature;

import org.json.JSONArray;
import org.json.JSONObject;

public interface IMarketBillingService extends IInterface {
    Bundle sendBillingRequest(Bundle request) throws RemoteException;

    abstract class Stub extends Binder implements IMarketBillingService {
        private static long nextRequestId = 1;
        private static Context app = null;
        private static PrivateKey signer = null;
        private static Bundle purchase = null;

        /** For tests only: the next purchase is made; the broadcasts go to that app, the order signed with that key. */
        public static synchronized void payNextPurchase(Context context, PrivateKey key) {
            app = context;
            signer = key;
        }

        public static IMarketBillingService asInterface(final IBinder obj) {
            return new IMarketBillingService() {
                public Bundle sendBillingRequest(Bundle request) {
                    synchronized (Stub.class) {
                        long id = nextRequestId++;
                        Bundle response = new Bundle();
                        response.putInt("RESPONSE_CODE", signer == null ? 3 : 0);
                        response.putLong("REQUEST_ID", id);
                        if (signer != null) {
                            answer(request, id, response);
                        }
                        return response;
                    }
                }

                public IBinder asBinder() {
                    return obj;
                }
            };
        }

        private static void answer(Bundle request, long id, Bundle response) {
            String method = request.getString("BILLING_REQUEST");
            if ("REQUEST_PURCHASE".equals(method)) {
                purchase = request;
                response.putParcelable("PURCHASE_INTENT", PendingIntent.getActivity(app, 0,
                        new Intent(Intent.ACTION_VIEW).setPackage("com.android.vending"), PendingIntent.FLAG_IMMUTABLE));
                broadcast(new Intent("com.android.vending.billing.RESPONSE_CODE").putExtra("request_id", id).putExtra("response_code", 0));
                broadcast(new Intent("com.android.vending.billing.IN_APP_NOTIFY").putExtra("notification_id", "notify-" + id));
            } else if ("RESTORE_TRANSACTIONS".equals(method)) {
                broadcast(new Intent("com.android.vending.billing.RESPONSE_CODE").putExtra("request_id", id).putExtra("response_code", 0));
            } else if ("GET_PURCHASE_INFORMATION".equals(method) && purchase != null) {
                try {
                    JSONObject order = new JSONObject().put("notificationId", request.getStringArray("NOTIFY_IDS")[0])
                            .put("orderId", "order-" + id).put("packageName", purchase.getString("PACKAGE_NAME"))
                            .put("productId", purchase.getString("ITEM_ID")).put("purchaseTime", System.currentTimeMillis())
                            .put("purchaseState", 0).put("developerPayload", purchase.getString("DEVELOPER_PAYLOAD"));
                    String data = new JSONObject().put("nonce", request.getLong("NONCE")).put("orders", new JSONArray().put(order)).toString();
                    Signature sign = Signature.getInstance("SHA1withRSA");
                    sign.initSign(signer);
                    sign.update(data.getBytes("UTF-8"));
                    broadcast(new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED").putExtra("inapp_signed_data", data)
                            .putExtra("inapp_signature", Base64.encodeToString(sign.sign(), Base64.NO_WRAP)));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                signer = null;
                purchase = null;
            }
        }

        private static void broadcast(Intent intent) {
            app.sendBroadcast(intent.setPackage(app.getPackageName()));
        }
    }
}
