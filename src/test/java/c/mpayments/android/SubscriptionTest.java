package c.mpayments.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.telephony.SmsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.PaymentsRoutes;

@RunWith(RobolectricTestRunner.class)
@Config
public class SubscriptionTest {

    /** Interval dialog, checkout, SMS, status: the listener hears success with the interval in days. */
    @Test
    public void subscriptionPaysBySmsAndReportsTheInterval() throws Exception {
        Activity caller = Billing.device();
        Billing.Results results = Billing.subscription(new PurchaseRequest(Billing.KEY), caller);
        Billing.pay(); // the last interval (annually) preselected
        String id = PaymentsRoutes.lastTransactionId();
        assertEquals("PAY " + id, Billing.sms().getText());
        Billing.smsSent();
        PaymentsRoutes.markPaid(id);
        Billing.until(results, "success");
        assertEquals(365, results.last.getInterval());
        assertEquals(Double.valueOf(300.0), results.last.getPrice());
        assertEquals(id, results.last.getTransactionId());
    }

    /** The interval picked in the dropdown holds through a rotation: monthly is what is bought. */
    @Test
    public void pickedIntervalIsBoughtAfterARotation() throws Exception {
        Activity caller = Billing.device();
        Billing.Results results = new Billing.Results();
        SubscriptionManager.attachPurchaseListener(results);
        SubscriptionManager.startSubscription(new PurchaseRequest(Billing.KEY), caller);
        Billing.payPickedAfterRotation(0, Billing.opened()); // monthly
        Billing.until(results, "success");
        assertEquals(30, results.last.getInterval());
        assertEquals(Double.valueOf(30.0), results.last.getPrice());
    }

    /** Unpaid subscription: the status check fails, its dialog tells so, the listener hears failed. */
    @Test
    public void unpaidSubscriptionShowsItsFailure() throws Exception {
        Activity caller = Billing.device();
        Billing.Results results = Billing.subscription(new PurchaseRequest(Billing.KEY), caller);
        Billing.pay();
        Billing.smsSent();
        Billing.untilButton(Billing.CLOSE); // pending, then failed
        assertEquals("Subscription unsuccessful: The request could not be completed. Please try again later.",
                Billing.message());
        Billing.click(Billing.CLOSE);
        assertEquals("failed", results.events.get(results.events.size() - 1));
    }

    /** Unsubscribe: success once the stop SMS is answered, failed 1000 when it never is. */
    @Test
    public void unsubscribeReportsSuccessAndFailure() throws Exception {
        Activity caller = Billing.device();
        Object smsBefore = Billing.sms();
        Billing.Results results = Billing.unsubscribe(new PurchaseRequest(Billing.KEY), caller);
        Billing.until(() -> Billing.sms() != smsBefore);
        assertEquals("STOP unlock", Billing.sms().getText());
        Billing.smsSent();
        PaymentsRoutes.markPaid(PaymentsRoutes.lastTransactionId());
        Billing.until(results, "unsubscribed");

        SubscriptionManager.stopSubscription(new PurchaseRequest(Billing.KEY), caller);
        Object stopBefore = Billing.sms();
        Billing.opened();
        Billing.until(() -> Billing.sms() != stopBefore);
        Billing.smsSent();
        Billing.untilButton(Billing.CLOSE); // pending, then failed
        Billing.click(Billing.CLOSE);
        assertEquals("unsubscribe failed " + SubscriptionManager.ALREADY_UNSUBSCRIBED, results.events.get(1));
    }

    /** The stop SMS fails to send while its status check runs: the dialog tells so, failed 1001 is heard. */
    @Test
    public void unsubscribeWhoseSmsFailsReportsIt() throws Exception {
        Activity caller = Billing.device();
        Object smsBefore = Billing.sms();
        Billing.Results results = Billing.unsubscribe(new PurchaseRequest(Billing.KEY), caller);
        Billing.until(() -> Billing.sms() != smsBefore);
        Billing.sms().getSentIntent().send(RuntimeEnvironment.getApplication(), SmsManager.RESULT_ERROR_GENERIC_FAILURE, null);
        Billing.untilButton(Billing.CLOSE);
        assertEquals("Unsubscribe unsuccessful: The payment SMS could not be sent.", Billing.message());
        Billing.click(Billing.CLOSE);
        assertEquals("[unsubscribe failed 1001]", results.events.toString());
    }

    /** Cancel on the status check's "continue waiting?" dialog: canceled, nothing more sent or reported. */
    @Test
    public void unsubscribeCanceledWhileWaiting() throws Exception {
        Activity caller = Billing.device();
        Object smsBefore = Billing.sms();
        Billing.Results results = Billing.unsubscribe(new PurchaseRequest(Billing.KEY), caller);
        Billing.until(() -> Billing.sms() != smsBefore);
        PaymentsRoutes.markPending(PaymentsRoutes.lastTransactionId());
        Object stop = Billing.sms();
        Billing.smsSent();
        Thread.sleep(24000); // the status check asks after 25 s of real time
        Billing.untilButton(Billing.NO);
        Billing.click(Billing.NO); // Cancel
        Billing.untilButton(Billing.CLOSE);
        assertEquals("Unsubscribe canceled: You may still be subscribed.", Billing.message());
        Billing.click(Billing.CLOSE);
        Billing.run(2500);
        assertEquals("[unsubscribe canceled]", results.events.toString());
        assertSame(stop, Billing.sms());
    }
}
