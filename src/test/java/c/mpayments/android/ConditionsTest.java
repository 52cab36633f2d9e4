/*
 * Checks that each unmet device condition stops a purchase at the failure dialog, with a failed
 * result and no SMS sent. The purchase helper reads the dialog title from view id 1. It presses
 * CLOSE, the fix button, when asked and shown, and NO otherwise. It returns the title plus " +
 * fix" when a fix button was there. The test breaks one condition at a time and restores it before
 * the next: no SIM, airplane mode, no active network, and an empty operator code.
 */
package c.mpayments.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config
public class ConditionsTest {

    /** Runs a purchase on the unfit device: the failure dialog, its fix button if any, the purchase failed. */
    private static String purchase(Activity caller, boolean fix) throws Exception {
        Object smsBefore = Billing.sms();
        Billing.Results results = Billing.purchase(new PurchaseRequest(Billing.KEY), caller);
        String title = ((TextView) Billing.dialog().findViewById(1)).getText().toString();
        // Whether CLOSE is shown tells if the dialog offers a fix.
        boolean hasFix = Billing.dialog().findViewById(Billing.CLOSE).isShown();
        Billing.click(fix && hasFix ? Billing.CLOSE : Billing.NO);
        assertEquals("[failed]", results.events.toString());
        // assertSame demands the very object from before, so no new SMS was sent.
        assertSame(smsBefore, Billing.sms());
        return title + (hasFix ? " + fix" : "");
    }

    @Test
    public void unmetConditionsStopThePurchaseBeforeAnyCharge() throws Exception {
        Activity caller = Billing.device();
        android.app.Application app = RuntimeEnvironment.getApplication();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertEquals("No SIM card", purchase(caller, false));
        // With no SIM, an unsubscribe fails too, reporting SIM_CARD_NOT_PRESENT as its code.
        Billing.Results unsubscribe = Billing.unsubscribe(new PurchaseRequest(Billing.KEY), caller);
        Billing.click(Billing.NO);
        assertEquals("[unsubscribe failed " + SubscriptionManager.SIM_CARD_NOT_PRESENT + "]", unsubscribe.events.toString());
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);

        // a device answers the System key from Global; Robolectric keeps the two apart
        Settings.System.putInt(app.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 1);
        assertEquals("Airplane mode is on + fix", purchase(caller, true));
        // Pressing the fix button must have started the wireless settings screen.
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        Settings.System.putInt(app.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0);

        // The active network is kept so it can be put back after the no-connection case.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // The fix button is shown here but not pressed, so the result is still failed.
        assertEquals("No connection + fix", purchase(caller, false));
        shadowOf(cm).setActiveNetworkInfo(online);

        shadowOf(tm).setNetworkOperator("");
        assertEquals("Mobile network unknown", purchase(caller, false));
        // After all the failed attempts, no transaction may be left pending.
        assertFalse(PurchaseManager.hasPendingTransactions(caller));
    }
}
