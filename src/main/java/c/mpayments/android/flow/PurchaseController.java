/*
 * Public contract for driving a purchase from an Activity: attach and detach it, forward its
 * pause, resume and configuration changes, start a purchase from a request, or cancel.
 */
package c.mpayments.android.flow;

import android.app.Activity;

import c.mpayments.android.PurchaseRequest;

public interface PurchaseController {

    public void attach(Activity activity);

    public void detach(Activity activity);

    public void cancel();

    public long startPurchase(PurchaseRequest request);

    public void notifyOnPause(Activity activity);

    public void notifyOnResume(Activity activity);

    public void notifyOnConfigurationChange(Activity activity);
}
