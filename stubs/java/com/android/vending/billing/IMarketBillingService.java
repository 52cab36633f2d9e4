// Stand-in for Google Play's in-app billing v2 AIDL interface (IMarketBillingService), which is
// outside code and long retired: only the members BillingService calls. Whatever it is bound to,
// it answers UNPAID: every request gets RESPONSE_CODE 3 (RESULT_BILLING_UNAVAILABLE), so billing
// is reported unsupported and no purchase is made.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IMarketBillingService extends IInterface {
    Bundle sendBillingRequest(Bundle request) throws RemoteException;

    abstract class Stub extends Binder implements IMarketBillingService {
        private static long nextRequestId = 1;

        public static IMarketBillingService asInterface(final IBinder obj) {
            return new IMarketBillingService() {
                public Bundle sendBillingRequest(Bundle request) {
                    synchronized (Stub.class) {
                        Bundle response = new Bundle();
                        response.putInt("RESPONSE_CODE", 3);
                        response.putLong("REQUEST_ID", nextRequestId++);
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
