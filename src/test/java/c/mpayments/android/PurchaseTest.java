/*
 * Runs the full purchase path through the Billing helpers and PaymentsRoutes: product dialog,
 * checkout, premium SMS, then status polling. The tests cover the default package, a package
 * picked in the dropdown surviving a rotation, CUSTOM_PAGE checkout with its confirmation dialog,
 * and test mode, which succeeds without an SMS. Success is triggered by marking as paid the
 * transaction id that PaymentsRoutes last issued.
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
public class PurchaseTest {

    /** Product dialog, checkout, premium SMS, status polling: pending until paid, then success. */
    @Test
    public void purchasePaysBySmsAndSucceedsOncePaid() throws Exception {
        Activity caller = Billing.device();
        Billing.Results results = Billing.purchase(new PurchaseRequest(Billing.KEY), caller);
        Billing.pay();
        assertEquals("9090", Billing.sms().getDestinationAddress());
        String id = PaymentsRoutes.lastTransactionId();
        // The SMS text carries the transaction id after "PAY", the same id later marked paid and
        // reported on success.
        assertEquals("PAY " + id, Billing.sms().getText());
        // The id is stored as pending once checkout has sent the SMS, before any status answer.
        assertTrue(PurchaseManager.hasPendingTransactions(caller));
        Billing.smsSent();
        // Polling reports pending until markPaid, then success with the same id and the default
        // price of 50.0.
        Billing.until(results, "pending");
        PaymentsRoutes.markPaid(id);
        Billing.until(results, "success");
        assertEquals("success", results.events.get(results.events.size() - 1));
        assertEquals(id, results.last.getTransactionId());
        assertEquals(Double.valueOf(50.0), results.last.getPrice());
        assertTrue(!PurchaseManager.hasPendingTransactions(caller));
    }

    /** The package picked in the dropdown holds through a rotation: the first, at 30.0, is bought. */
    @Test
    public void pickedPackageIsBoughtAfterARotation() throws Exception {
        Activity caller = Billing.device();
        Billing.Results results = new Billing.Results();
        PurchaseManager.attachPurchaseListener(results);
        PurchaseManager.startPurchase(new PurchaseRequest(Billing.KEY), caller);
        // Index 0 is picked and the screen rotated before paying; a price of 30.0 rather than the
        // default 50.0 shows the pick survived the recreation.
        Billing.payPickedAfterRotation(0, Billing.opened());
        Billing.until(results, "success");
        assertEquals(Double.valueOf(30.0), results.last.getPrice());
    }

    /** CUSTOM_PAGE checkout: confirmed on its dialog once paid, then the SMS; success is heard once. */
    @Test
    public void customPagePurchaseConfirmedAndPaidSucceedsOnce() throws Exception {
        Activity caller = Billing.device();
        Billing.Results results = Billing.purchase(new PurchaseRequest("custom-page-demo-service"), caller);
        Object smsBefore = Billing.sms();
        // The first YES pays on the product dialog; the second YES waited for belongs to the
        // confirmation dialog, whose message names the id and the destination number.
        Billing.untilButton(Billing.YES);
        Billing.click(Billing.YES); // Pay
        Billing.untilButton(Billing.YES);
        String id = PaymentsRoutes.lastTransactionId();
        assertEquals("Confirm purchase: You will be charged 30.0 for unlock. The message \"PAY " + id
                + "\" will be sent to 9090. Do you want to continue?", Billing.message());
        // The id is marked paid before confirming, so the status check after the SMS answers
        // success.
        PaymentsRoutes.markPaid(id);
        Billing.click(Billing.YES);
        Billing.until(() -> Billing.sms() != smsBefore);
        Billing.smsSent();
        Billing.until(results, "success");
        // Running 3 s more and still seeing a single event shows that success is not reported
        // twice.
        Billing.run(3000);
        assertEquals("[success]", results.events.toString());
    }

    /** As CentiliPurchase buys: a preset package in test mode succeeds after the test delay, no SMS. */
    @Test
    public void testModePurchaseSucceedsWithoutSms() throws Exception {
        Activity caller = Billing.device();
        Object smsBefore = Billing.sms();
        Billing.Results results = new Billing.Results();
        PurchaseManager.attachPurchaseListener(results);
        PurchaseRequest request = new PurchaseRequest(Billing.KEY);
        // With a preset package no dropdown is needed, and test mode skips the SMS, so assertSame
        // below holds.
        request.setPackageIndex(0);
        request.setTestModeEnabled(true);
        PurchaseManager.startPurchase(request, caller);
        Billing.opened();
        Billing.until(results, "success");
        request.setTestModeEnabled(false);
        assertEquals("[success]", results.events.toString());
        assertEquals(Double.valueOf(30.0), results.last.getPrice());
        assertSame(smsBefore, Billing.sms());
    }
}
