/*
 * Drives purchases through the Billing helpers and checks the ways a purchase ends without
 * success: product-level refusals before checkout, a cancel on the product dialog, and an unpaid
 * purchase whose status check fails after the SMS. Each case compares the dialog message, the
 * events in Billing.Results, and whether Billing.sms() changed. Because the comparison is by
 * identity, an unchanged object shows that no new SMS was sent.
 */
package c.mpayments.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.PaymentsRoutes;

@RunWith(RobolectricTestRunner.class)
@Config
public class OutcomesTest {

    /** A purchase the product rules end before checkout: its message, failed, no SMS. */
    private static String refused(Activity caller, PurchaseRequest request) throws Exception {
        // The last SMS seen before the purchase is kept, so the assertSame below proves the
        // refusal sent none.
        Object smsBefore = Billing.sms();
        Billing.Results results = Billing.purchase(request, caller);
        // The message is read before CLOSE is clicked, since the click dismisses the dialog.
        Billing.untilButton(Billing.CLOSE);
        String message = Billing.message();
        Billing.click(Billing.CLOSE);
        assertEquals("[failed]", results.events.toString());
        assertSame(smsBefore, Billing.sms());
        return message;
    }

    @Test
    public void productAnswersAndPresetsDecideBeforeCheckout() throws Exception {
        Activity caller = Billing.device();
        assertEquals("Purchase unsuccessful: The service is currently disabled.",
                refused(caller, new PurchaseRequest("disabled-demo-service")));
        assertEquals("Purchase unsuccessful: The service does not exist.",
                refused(caller, new PurchaseRequest("no-such-service")));
        // A preset price of 99.0 and a preset package index of 5 are both refused with the same
        // message, before anything is charged.
        assertEquals("Purchase unsuccessful: Please try again.\nNothing has been charged.",
                refused(caller, new PurchaseRequest(Billing.KEY, Double.valueOf(99.0))));
        assertEquals("Purchase unsuccessful: Please try again.\nNothing has been charged.",
                refused(caller, new PurchaseRequest(Billing.KEY, 5)));
    }

    /** Cancel on the product dialog: canceled, nothing sent. Unpaid: failed with the server's message, id kept. */
    @Test
    public void canceledAndUnpaidPurchases() throws Exception {
        Activity caller = Billing.device();
        Object smsBefore = Billing.sms();
        Billing.Results results = Billing.purchase(new PurchaseRequest(Billing.KEY), caller);
        Billing.untilButton(Billing.NO);
        Billing.click(Billing.NO); // Cancel
        assertEquals("[canceled]", results.events.toString());
        assertSame(smsBefore, Billing.sms());

        // startPurchase is called directly, so the events list still holds the earlier "canceled";
        // the checks below read only its last entry.
        PurchaseManager.startPurchase(new PurchaseRequest(Billing.KEY, Double.valueOf(50.0)), caller);
        Billing.opened();
        // Waits until the SMS object changes identity, that is, until checkout has sent a new
        // message.
        Billing.until(() -> Billing.sms() != smsBefore);
        Billing.smsSent();
        Billing.untilButton(Billing.CLOSE); // pending, then failed
        // Unlike the refusals, this message follows an SMS that was actually sent, so it warns
        // that the bill may have been charged.
        assertEquals("Purchase unsuccessful: Please try again.\nYour phone bill may have been charged.", Billing.message());
        Billing.click(Billing.CLOSE);
        assertEquals("failed", results.events.get(results.events.size() - 1));
        assertEquals("No payment received", results.last.getErrorMessage());
        assertEquals(Double.valueOf(50.0), results.last.getPrice());
        assertEquals(PaymentsRoutes.lastTransactionId(), results.last.getTransactionId());
        // The failed status check leaves the transaction id stored as pending.
        assertTrue(PurchaseManager.hasPendingTransactions(caller));
    }
}
