// Stand-in for Google Play's in-app billing v2 AIDL interface (IMarketBillingService), which is
// outside code and long retired: only the members BillingService calls. Whatever it is bound to,
// it answers UNPAID: every request gets RESPONSE_CODE 3 (RESULT_BILLING_UNAVAILABLE), so billing
// is reported unsupported and no purchase is made. Only a test's own call to
// Stub.setResponse may make it answer otherwise.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IMarketBillingService extends IInterface {
    Bundle sendBillingRequest(Bundle request) throws RemoteException;

    abstract class Stub extends Binder implements IMarketBillingService {
        private static int responseCode = 3;
        private static PendingIntent purchaseIntent = null;
        private static long nextRequestId = 1;

        /** For tests only: the response code to give, and the buy page of a purchase request. */
        public static synchronized void setResponse(int code, PendingIntent buyPage) {
            responseCode = code;
            purchaseIntent = buyPage;
        }

        public static IMarketBillingService asInterface(final IBinder obj) {
            return new IMarketBillingService() {
                public Bundle sendBillingRequest(Bundle request) {
                    synchronized (Stub.class) {
                        Bundle response = new Bundle();
                        response.putInt("RESPONSE_CODE", responseCode);
                        response.putLong("REQUEST_ID", nextRequestId++);
                        if (responseCode == 0 && "REQUEST_PURCHASE".equals(request.getString("BILLING_REQUEST"))) {
                            response.putParcelable("PURCHASE_INTENT", purchaseIntent);
                        }
                        return response;
                    }
                }

                public IBinder asBinder() {
                    return obj;
                }
            };
        }
    }
}
