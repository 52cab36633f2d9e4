/*
 * Checks how transaction ids left in shared preferences by an earlier run are handled. The first
 * test writes ids under the keys the managers read and marks them paid on PaymentsRoutes. It then
 * has PurchaseManager and SubscriptionManager check them again, expecting success on the attached
 * listener and the stored id removed. The second test turns automatic handling on and shows that a
 * new purchase first offers to check the open transaction.
 */
package c.mpayments.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.PaymentsRoutes;

@RunWith(RobolectricTestRunner.class)
@Config
public class PendingTest {

    /** A transaction an earlier run left open: checked again on request, the listener told, the id forgotten. */
    @Test
    public void storedTransactionsAreCheckedAgain() throws Exception {
        Activity caller = Billing.device();
        // commit() writes synchronously, so the ids are in place before hasPendingTransactions
        // reads them.
        caller.getSharedPreferences("c.mpayments.android", Context.MODE_PRIVATE).edit()
                .putString("centili.transaction.ids", "4711").putString("centili.subscription.ids", "4712").commit();
        assertTrue(PurchaseManager.hasPendingTransactions(caller));
        assertTrue(SubscriptionManager.hasPendingTransactions(caller));
        // Both ids are marked paid before any check, so each status check answers success.
        PaymentsRoutes.markPaid("4711");
        PaymentsRoutes.markPaid("4712");

        // While handling is still automatic, this call starts no activity, as the null assertion
        // shows.
        PurchaseManager.checkPendingTransaction(caller); // handled automatically: nothing to do
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        Billing.Results purchases = new Billing.Results();
        PurchaseManager.attachPurchaseListener(purchases);
        // Only after automatic handling is switched off does checkPendingTransaction open the
        // check; Billing.opened() then waits for it.
        PurchaseManager.setPendingTransactionHandlingEnabled(false);
        PurchaseManager.checkPendingTransaction(caller);
        Billing.opened();
        Billing.until(purchases, "success");
        assertEquals("[success]", purchases.events.toString());
        assertEquals("4711", purchases.last.getTransactionId());
        assertFalse(PurchaseManager.hasPendingTransactions(caller));

        Billing.Results subscriptions = new Billing.Results();
        SubscriptionManager.attachPurchaseListener(subscriptions);
        // Subscriptions use their own preference key, so the purchase check above leaves "4712"
        // for this second pass.
        SubscriptionManager.setPendingTransactionHandlingEnabled(false);
        SubscriptionManager.checkPendingTransaction(caller);
        Billing.opened();
        Billing.until(subscriptions, "success");
        assertEquals("[success]", subscriptions.events.toString());
        assertFalse(SubscriptionManager.hasPendingTransactions(caller));
    }

    /** With automatic handling a new purchase first offers to check the open one. */
    @Test
    public void purchaseOffersTheOpenTransactionFirst() throws Exception {
        Activity caller = Billing.device();
        caller.getSharedPreferences("c.mpayments.android", Context.MODE_PRIVATE).edit()
                .putString("centili.transaction.ids", "4721").commit();
        PaymentsRoutes.markPaid("4721");
        PurchaseManager.setPendingTransactionHandlingEnabled(true);
        Billing.Results results = Billing.purchase(new PurchaseRequest(Billing.KEY), caller);
        // YES on the first dialog checks the stored transaction instead of starting the new
        // product; its success clears the stored id.
        Billing.click(Billing.YES); // check last purchase
        Billing.until(results, "success");
        assertEquals("[success]", results.events.toString());
        assertFalse(PurchaseManager.hasPendingTransactions(caller));
    }
}
