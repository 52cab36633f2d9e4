package c.mpayments.android;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.PaymentsRoutes;

@RunWith(RobolectricTestRunner.class)
@Config
public class SubscriptionTest {

    /** Interval dialog, checkout, SMS, status: the listener hears success with the interval in days. */
    @Test
    public void subscriptionPaysBySmsAndReportsTheInterval() throws Exception {
        Activity caller = Billing.device();
        Billing.Results results = new Billing.Results();
        SubscriptionManager.attachPurchaseListener(results);
        SubscriptionManager.startSubscription(new PurchaseRequest(Billing.KEY), caller);
        Object smsBefore = Billing.sms();
        Billing.opened();
        Billing.untilButton(Billing.YES);
        Billing.click(Billing.YES); // Pay, the last interval (annually) preselected
        Billing.until(() -> Billing.sms() != smsBefore);
        String id = PaymentsRoutes.lastTransactionId();
        assertEquals("PAY " + id, Billing.sms().getText());
        Billing.smsSent();
        PaymentsRoutes.markPaid(id);
        Billing.until(results, "success");
        assertEquals(365, results.last.getInterval());
        assertEquals(Double.valueOf(300.0), results.last.getPrice());
        assertEquals(id, results.last.getTransactionId());
    }

    /** Unsubscribe: success once the stop SMS is answered, failed 1000 when it never is. */
    @Test
    public void unsubscribeReportsSuccessAndFailure() throws Exception {
        Activity caller = Billing.device();
        Billing.Results results = new Billing.Results();
        SubscriptionManager.attachUnsubscribeListener(results);
        SubscriptionManager.stopSubscription(new PurchaseRequest(Billing.KEY), caller);
        Object smsBefore = Billing.sms();
        Billing.opened();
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
}
