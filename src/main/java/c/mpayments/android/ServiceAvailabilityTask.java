package c.mpayments.android;

import android.content.Context;

/**
 * Checks if the service with the provided ID is available to be operated on
 * and notifies the listener that result has been fetched.
 */
final class ServiceAvailabilityTask implements Runnable {
    final String serviceName;
    final Context context;
    final ServiceAvailabilityListener listener;

    ServiceAvailabilityTask(final String serviceName,
        final Context context, final ServiceAvailabilityListener listener) {
            this.serviceName = serviceName;
            this.context = context;
            this.listener = listener;
    }

    @Override
    public final void run() {
        int status = PurchaseManager.checkServiceAvailability(serviceName, context);
        listener.onServiceStatusObtained(status);
    }
}
