/*
 * Checks how the service availability calls turn the device state and the server's answer into
 * codes. inBackground runs the blocking check on a pool thread and waits up to 20 s for it. The
 * test then covers the async variants of both managers, reporting to one shared listener. Last, it
 * changes the operator and SIM state on the shadow TelephonyManager.
 */
package c.mpayments.android;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config
public class AvailabilityTest {

    private static int inBackground(String service, Context context) throws Exception {
        return CompletableFuture.supplyAsync(() -> PurchaseManager.checkServiceAvailability(service, context))
                .get(20, TimeUnit.SECONDS);
    }

    /** The status the API answers, as an availability code; 10 on the main thread; async to the listener. */
    @Test
    public void serviceStatusBecomesAvailabilityCode() throws Exception {
        Activity caller = Billing.device();
        assertEquals(PurchaseManager.SERVICE_AVAILABLE, inBackground(Billing.KEY, caller));
        assertEquals(PurchaseManager.SERVICE_DOES_NOT_EXIST, inBackground("no-such-service", caller));
        assertEquals(PurchaseManager.SERVICE_DISABLED, inBackground("disabled-demo-service", caller));
        // Called straight from the test thread, which Robolectric runs as the main thread.
        assertEquals(PurchaseManager.NETWORK_ON_MAIN_THREAD, PurchaseManager.checkServiceAvailability(Billing.KEY, caller));

        Billing.Results results = new Billing.Results();
        PurchaseManager.checkServiceAvailabilityAsync(Billing.KEY, caller, results);
        SubscriptionManager.checkServiceAvailabilityAsync("disabled-demo-service", caller, results);
        // The two replies can arrive in either order, so the events are sorted before comparing;
        // as strings, "status 0" sorts before "status 6".
        Billing.until(() -> results.events.size() == 2);
        results.events.sort(null);
        assertEquals("[status 0, status 6]", results.events.toString());

        TelephonyManager tm = (TelephonyManager) caller.getSystemService(Context.TELEPHONY_SERVICE);
        // Each operator change is checked with a fresh background call; device() had set a ready
        // SIM and another operator.
        Shadows.shadowOf(tm).setNetworkOperator("23099");
        assertEquals(PurchaseManager.UNSUPPORTED_MNO, inBackground(Billing.KEY, caller));
        Shadows.shadowOf(tm).setNetworkOperator("26201");
        // The int cast makes assertEquals compare numbers, since supplyAsync yields an Integer.
        assertEquals(SubscriptionManager.COUNTRY_NOT_SUPPORTED, (int) CompletableFuture
                .supplyAsync(() -> SubscriptionManager.checkServiceAvailability(Billing.KEY, caller)).get(20, TimeUnit.SECONDS));
        Shadows.shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        // On the main thread this answers SIM_CARD_NOT_PRESENT, not NETWORK_ON_MAIN_THREAD, so the
        // SIM check comes before any network step.
        assertEquals(SubscriptionManager.SIM_CARD_NOT_PRESENT, SubscriptionManager.checkServiceAvailability(Billing.KEY, caller));
    }
}
