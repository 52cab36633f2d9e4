/*
 * Drives AYPLUS billing end to end under Robolectric with the calls a game makes. setUp starts
 * StandInServer and gets an AYPLUS instance for a fresh activity. initBilling waits for
 * initBillingModule to answer 0, and it carries the stored CHID channel from one test to the next
 * through a static field. Robolectric only records started activities and services, so each
 * purchase test builds them itself from the recorded intents: IAB, BillingActivity or the
 * AYPLUSActivity picker. runServices replays service intents into BillingService, and askUntil
 * polls a query until a payment recorded on another thread shows up.
 */
package com.valvalio.ayplus.billing;

import static com.valvalio.ayplus.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;

import c.mpayments.android.BillingActivity;

import com.android.vending.billing.IMarketBillingService;
import com.valvalio.ayplus.AYPLUS;
import com.valvalio.ayplus.AYPLUSActivity;
import com.valvalio.ayplus.ShadowAYPLUSUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.BillingRoutes;
import standin.StandInServer;

/** AYPLUS billing through the calls NemoPuzzleActivity makes, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAYPLUSUtil.class)
public class BillingTest {

    /** What a listener was told: action, status and data, one entry a call. */
    static final class Results implements BillingResultListener {
        /**
         * Holds one {action, status, data} entry per callback, in arrival order. Tests compare
         * size() before and after a call to tell whether a new answer came in.
         */
        final List<Object[]> calls = new ArrayList<>();

        @Override
        public synchronized void onBillingStatus(int action, int status, Object obj) {
            calls.add(new Object[] {action, status, obj});
        }

        /**
         * Returns null until the first callback arrives, and every await condition reads that null
         * as no answer yet.
         */
        synchronized Object[] last() {
            return calls.isEmpty() ? null : calls.get(calls.size() - 1);
        }
    }

    /**
     * Static because JUnit makes a new instance for each test. The channel the first init obtains
     * is written back before later inits, as on an app's later starts.
     */
    private static String channel;
    private Activity activity;
    private AYPLUS ayplus;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // setup() creates, starts and resumes a plain activity. Its shadow then records every
        // activity and service the billing code starts from it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ayplus = AYPLUS.getInstance(activity.getApplicationContext(), "YOUR_AYPLUS_APP_KEY", false);
    }

    /** initBillingModule as the game makes it, waited for until billing is ready with a channel. */
    private void initBilling() throws Exception {
        // Mode 0 is Context.MODE_PRIVATE. The CHID key in this file is where the module keeps its
        // channel.
        SharedPreferences prefs = activity.getSharedPreferences("AYPLUS", 0);
        if (channel != null) { // the channel the app stored on its first start
            // Committed synchronously before initBillingModule so the module reads the channel on
            // this start. On the first test channel is null, nothing is written, and the value the
            // module stores is picked up below.
            prefs.edit().putString("CHID", channel).commit();
        }
        Results init = new Results();
        ayplus.initBillingModule(activity, init);
        await(() -> init.last() != null);
        // Index 1 is the status, and init must report 0 before any billing call is made.
        assertEquals(0, init.last()[1]);
        channel = prefs.getString("CHID", null);
    }

    @Test
    public void wrongParametersFailAtOnce() throws Exception {
        initBilling();
        Results r = new Results();
        // A null item name is rejected with status 200 for action 102. The check needs no await,
        // so the answer is delivered before startBillingTransaction returns.
        ayplus.setBillingParams("hints10", null, false, "IAB", "1.0", "20140101");
        ayplus.startBillingTransaction(activity, r);
        assertEquals(Arrays.asList(102, 200), Arrays.asList(r.last()[0], r.last()[1]));
        // The agent name is matched case sensitively: "iab" is rejected with 200 too, giving
        // exactly two entries and no started activity.
        ayplus.setBillingParams("hints10", "10 Hints", false, "iab", "1.0", "20140101");
        ayplus.startBillingTransaction(activity, r);
        assertEquals(2, r.calls.size());
        assertEquals(200, r.last()[1]);
    }

    @Test
    public void iabPurchaseGoesToPlayWhichAnswersUnpaid() throws Exception {
        initBilling();
        Results r = new Results();
        ayplus.setBillingParams("hints10", "10 Hints", false, "IAB", "1.0", "20140101");
        ayplus.startBillingTransaction(activity, r);
        await(() -> r.last() != null);
        // Status 204 is reported first, before the purchase screen opens. The final answer arrives
        // later as a second entry.
        assertEquals(Arrays.asList(102, 204), Arrays.asList(r.last()[0], r.last()[1]));
        // peek leaves the recorded intent in place, so the get on the next line still returns it.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent buy = shadowOf(activity).getNextStartedActivity();
        assertEquals(IAB.class.getName(), buy.getComponent().getClassName());
        // The store SKU is the item id with a fixed prefix in front, here "hints10" becoming the
        // asserted value.
        assertEquals("nemopuzzle_hints10", buy.getStringExtra("ITEM_SKU"));
        // The activity is built with the recorded intent so its onCreate sees the ITEM_SKU extra.
        IAB iab = Robolectric.buildActivity(IAB.class, buy).setup().get();
        await(() -> r.calls.size() > 1);
        // Nothing was primed to pay, so the flow ends with status 6. IAB shows dialog 2 and
        // finishes without showing dialog 1.
        assertEquals(Arrays.asList(102, 6), Arrays.asList(r.last()[0], r.last()[1]));
        assertTrue(iab.isFinishing());
        assertNotNull(shadowOf(iab).getDialogById(2)); // Play answered: billing not supported
        assertNull(shadowOf(iab).getDialogById(1));
    }

    @Test
    public void iabPurchaseMadePaidByTheTestIsRecordedAndReportedPaid() throws Exception {
        initBilling();
        Results counts = new Results();
        ayplus.getAvailableCountsOfConsumableItem("hints10", counts);
        // The first count answer is the baseline the purchase must raise.
        await(() -> counts.last() != null);
        // Makes the service stub answer the next purchase as paid, using the private key of
        // BillingRoutes' Play key pair, so the purchase data can be verified.
        IMarketBillingService.Stub.payNextPurchase(activity.getApplication(), BillingRoutes.playKeyPair().getPrivate());
        Results r = new Results();
        ayplus.setBillingParams("hints10", "10 Hints", false, "IAB", "1.0", "20140101");
        ayplus.startBillingTransaction(activity, r);
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        IAB iab = Robolectric.buildActivity(IAB.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // The purchase state comes back through broadcasts that start BillingService, so the
        // services must be run until IAB lists the SKU as owned.
        runServices(() -> iab.ownedProductIds.contains("nemopuzzle_hints10")); // the purchase state, verified and stored
        assertEquals(Arrays.asList(102, 0, null), Arrays.asList(r.last()));

        int before = (Integer) counts.last()[2];
        // The count is asked again until it differs from the baseline, because the payment is
        // recorded asynchronously. One hints10 purchase adds 10, so a baseline of 0 ends at 10.
        askUntil(counts, c -> ayplus.getAvailableCountsOfConsumableItem("hints10", c), last -> (Integer) last[2] != before);
        assertEquals(Arrays.asList(104, 0, before + 10), Arrays.asList(counts.last()));
    }

    /** Asks again, at most 20 times, until the last answer holds: PAYINS01 records a payment on its own thread. */
    private static void askUntil(Results r, Consumer<Results> ask, Predicate<Object[]> holds) throws InterruptedException {
        // Stops as soon as the last answer holds, or after 20 asks. It never fails by itself and
        // leaves that to the caller's assert. When the listener already holds a passing answer,
        // nothing is asked at all.
        for (int i = 0; i < 20 && (r.last() == null || !holds.test(r.last())); i++) {
            // The size is taken before asking, so the await waits for this ask's own answer rather
            // than an earlier one.
            int n = r.calls.size();
            ask.accept(r);
            await(() -> r.calls.size() > n);
        }
    }

    /** Starts BillingService with each intent the app started it with (Play's broadcasts), as the system does. */
    private void runServices(BooleanSupplier until) throws InterruptedException {
        await(() -> {
            // Drains every recorded service intent in each pass. Handling one intent can start
            // more services, so the whole drain repeats inside await until the condition holds.
            for (Intent i; (i = shadowOf(activity.getApplication()).getNextStartedService()) != null; ) {
                // Runs onCreate and then onStartCommand with flags 0 and start id 1, as the system
                // would for each start.
                Robolectric.buildService(BillingService.class, i).create().startCommand(0, 1);
            }
            return until.getAsBoolean();
        });
    }

    @Test
    public void centiliPurchaseIsRecordedThenChecksPaidAndIsNotSoldTwice() throws Exception {
        initBilling();
        ArrayList<String> ids = new ArrayList<>(Arrays.asList("1383278012529"));
        Results before = new Results();
        ayplus.checkItemIdValidPeriod(ids, before);
        await(() -> before.last() != null);
        // Before any payment the item answers status 6 with no data.
        assertEquals(Arrays.asList(101, 6, null), Arrays.asList(before.last()));

        Results r = new Results();
        ayplus.setBillingParams("YOUR_BILLING_APP_ID", "NemoPuzzle Unlock AD", false, "CENTILI", "1.0", "20140101");
        ayplus.startBillingTransaction(activity, r);
        await(() -> r.last() != null);
        // 204 is the interim answer, and the carrier agent's BillingActivity is then started.
        assertEquals(204, r.last()[1]);
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent carrier = shadowOf(activity).getNextStartedActivity();
        assertEquals(BillingActivity.class.getName(), carrier.getComponent().getClassName());
        // Setting up BillingActivity runs the carrier flow, and it ends with the 102, 0 answer
        // awaited below.
        Robolectric.buildActivity(BillingActivity.class, carrier).setup();
        await(() -> r.calls.size() > 1);
        assertEquals(Arrays.asList(102, 0, null), Arrays.asList(r.last()));

        Results after = new Results();
        // Polled until status 0, since the payment record is written on its own thread. The data
        // then pairs the item id with "true".
        askUntil(after, a -> ayplus.checkItemIdValidPeriod(ids, a), last -> Integer.valueOf(0).equals(last[1]));
        assertEquals(Arrays.asList(101, 0, Arrays.asList("1383278012529", "true")), Arrays.asList(after.last()));

        Results again = new Results();
        // The same billing params are still set from the first transaction. The second attempt
        // gets 206 with data 1, and no agent activity is started.
        ayplus.startBillingTransaction(activity, again);
        await(() -> again.last() != null);
        assertEquals(Arrays.asList(102, 206, 1), Arrays.asList(again.last()));
    }

    @Test
    public void monthlyItemPaidThroughTheAllAgentsPickerExpiresInAMonth() throws Exception {
        // Picker row 1 is the carrier agent.
        Results r = pass30PickedAt(1); // CENTILI
        Robolectric.buildActivity(BillingActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        await(() -> r.calls.size() > 1);
        assertEquals(Arrays.asList(102, 0, null), Arrays.asList(r.last()));
        // Field 5 is the expiry. Its digits are read as epoch milliseconds and must lie within one
        // minute of a calendar month from now.
        assertTrue(Math.abs(aMonthOn() - Long.parseLong(pass30History()[5].replaceAll("\\D", ""))) < 60000);
    }

    @Test
    public void monthlyItemPaidThroughThePickersPlayRowExpiresInAMonthAtItsPrice() throws Exception {
        // Primed before the picker so the Play purchase it leads to is answered as paid.
        IMarketBillingService.Stub.payNextPurchase(activity.getApplication(), BillingRoutes.playKeyPair().getPrivate());
        pass30PickedAt(0); // Play
        Intent buy = shadowOf(activity).getNextStartedActivity();
        assertEquals(IAB.class.getName(), buy.getComponent().getClassName());
        assertEquals("nemopuzzle_pass30", buy.getStringExtra("ITEM_SKU"));
        IAB iab = Robolectric.buildActivity(IAB.class, buy).setup().get();
        runServices(() -> iab.ownedProductIds.contains("nemopuzzle_pass30"));
        String[] row = pass30History();
        // Field 3 is the recorded price, which must be pass30's 1.99.
        assertEquals("1.99", row[3]);
        // Here the expiry may differ from a month on by up to two days (2 × 86400000 ms).
        assertTrue(Math.abs(aMonthOn() - Long.parseLong(row[5].replaceAll("\\D", ""))) < 2 * 86400000L);
    }

    /** pass30 (monthly, 1.99) through the all-agents picker (Play, then CENTILI) at the given row; the chosen agent's activity is started. */
    private Results pass30PickedAt(int agentRow) throws Exception {
        initBilling();
        // The payment records are reset so that the history's first row is the purchase made now.
        BillingRoutes.reset();                            // the history's first row is this purchase
        Results r = new Results();
        ayplus.setBillingParams("pass30", "30 Day Pass", false, "ALLPAYAGENTS", "1.0", "20140101");
        ayplus.startBillingTransaction(activity, r);
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent picker = shadowOf(activity).getNextStartedActivity();
        // With the fourth setBillingParams argument false the picker gets ACTION 5. The
        // multi-option test passes true and gets 3.
        assertEquals(5, picker.getIntExtra("ACTION", 0));
        Robolectric.buildActivity(AYPLUSActivity.class, picker).setup();
        // Row 0 of this dialog is Play and row 1 is the carrier agent.
        AlertDialog agents = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("CENTILI", agents.getListView().getItemAtPosition(1));
        shadowOf(agents).clickOnItem(agentRow);
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return r;
    }

    /** The first pass30 row of the history, asked until PAYINS01 recorded it: order|item|agent|price|paid|expiry. */
    private String[] pass30History() throws InterruptedException {
        Results history = new Results();
        // Asks for history page 0 with one row until the data string mentions pass30. The row's
        // fields are separated by '|'.
        askUntil(history, h -> ayplus.getBillingHistory("pass30", 0, 1, h), last -> String.valueOf(last[2]).contains("pass30"));
        return String.valueOf(history.last()[2]).split("\\|");
    }

    private static long aMonthOn() {
        // Calendar.add moves by one calendar month and clamps the day to a shorter month's length,
        // so the result is not a fixed 30 days.
        java.util.Calendar month = java.util.Calendar.getInstance();
        month.add(java.util.Calendar.MONTH, 1);
        return month.getTimeInMillis();
    }

    @Test
    public void multiAgentShowsOptionsThenAgentsThenStartsTheChosenAgent() throws Exception {
        initBilling();
        Results r = new Results();
        ayplus.setBillingParams("hints10", "10 Hints", true, "ALLPAYAGENTS", "1.0", "20140101");
        ayplus.startBillingTransaction(activity, r);
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(3, picker.getIntExtra("ACTION", 0));
        Robolectric.buildActivity(AYPLUSActivity.class, picker).setup();
        // A ProgressDialog is shown while the options load, so the test waits for the list dialog
        // that replaces it.
        await(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog options = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Option rows read as name, a dash, then price and currency.
        assertEquals("20 Hints-0.89USD", options.getListView().getItemAtPosition(1));
        shadowOf(options).clickOnItem(1);
        AlertDialog agents = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Agent row 0 starts the IAB purchase screen.
        shadowOf(agents).clickOnItem(0);
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent buy = shadowOf(activity).getNextStartedActivity();
        assertEquals(IAB.class.getName(), buy.getComponent().getClassName());
        assertEquals("nemopuzzle_hints10", buy.getStringExtra("ITEM_SKU"));
    }

    @Test
    public void noNetworkShowsItsDialog() throws Exception {
        initBilling();
        // With no active network the transaction is refused before anything else happens.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        Results r = new Results();
        ayplus.setBillingParams("hints10", "10 Hints", false, "IAB", "1.0", "20140101");
        ayplus.startBillingTransaction(activity, r);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog none = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No Network !!", shadowOf(none).getMessage().toString());
        // The listener is never called, and the only sign of the failure is the dialog.
        assertTrue(r.calls.isEmpty());
    }

    @Test
    public void consumableCountsOptionsAndHistoryComeFromTheRecords() throws Exception {
        initBilling();
        // One hints10 payment is written straight into the records under this device's gid, and it
        // is worth 10 consumable hints.
        BillingRoutes.addPayment(ayplus.getBillingInstance().getGid(), "hints10", 1);
        Results r = new Results();
        ayplus.getAvailableCountsOfConsumableItem("hints10", r);
        await(() -> r.calls.size() == 1);
        assertEquals(Arrays.asList(104, 0, 10), Arrays.asList(r.last()));
        ayplus.setSpentCountsOfConsumableItem("hints10", 4, r);
        await(() -> r.calls.size() == 2);
        // Spending 4 of the 10 leaves 6, which is returned as data with status 0.
        assertEquals(Arrays.asList(105, 0, 6), Arrays.asList(r.last()));
        ayplus.setSpentCountsOfConsumableItem("hints10", 7, r);
        await(() -> r.calls.size() == 3);
        // Spending more than remains is refused with status 203, and the data comes back as -2.
        assertEquals(Arrays.asList(105, 203, -2), Arrays.asList(r.last()));
        ayplus.getAvailablePaymentOptions("hints10", "inapp", r);
        await(() -> r.calls.size() == 4);
        assertEquals(Arrays.asList(103, 0, "10 Hints|IC"), Arrays.asList(r.last()));
        // The history is asked for by the item's display name, page 0 with two rows, and a row
        // carries the item id followed by agent TEST.
        ayplus.getBillingHistory("10 Hints", 0, 2, r);
        await(() -> r.calls.size() == 5);
        assertEquals(106, r.last()[0]);
        assertEquals(0, r.last()[1]);
        assertTrue(((String) r.last()[2]).contains("hints10|TEST"));
    }

    @Test
    public void receiverHandsThePlayBroadcastsToTheBillingService() {
        Application app = activity.getApplication();
        String v = "com.android.vending.billing.";
        app.sendBroadcast(new Intent(v + "PURCHASE_STATE_CHANGED").putExtra("inapp_signed_data", "{}")
                .putExtra("inapp_signature", "sig"));
        app.sendBroadcast(new Intent(v + "IN_APP_NOTIFY").putExtra("notification_id", "n1"));
        app.sendBroadcast(new Intent(v + "RESPONSE_CODE").putExtra("request_id", 7L).putExtra("response_code", 1));
        // Sent broadcasts are delivered only when the main looper runs, so the receiver's service
        // starts happen here.
        shadowOf(Looper.getMainLooper()).idle();
        // Services come back in the order the broadcasts were sent: state change, then notify,
        // then response code.
        Intent changed = shadowOf(app).getNextStartedService();
        Intent notify = shadowOf(app).getNextStartedService();
        Intent code = shadowOf(app).getNextStartedService();
        assertEquals(BillingService.class.getName(), changed.getComponent().getClassName());
        assertEquals("sig", changed.getStringExtra("inapp_signature"));
        // The notify broadcast is turned into a service intent with this action rather than an
        // explicit BillingService component.
        assertEquals("com.example.subscriptions.GET_PURCHASE_INFORMATION", notify.getAction());
        assertEquals("n1", notify.getStringExtra("notification_id"));
        assertEquals(BillingService.class.getName(), code.getComponent().getClassName());
        assertEquals(Arrays.asList(7L, 1), Arrays.asList(code.getLongExtra("request_id", 0), code.getIntExtra("response_code", 0)));
    }

    @Test
    public void validPeriodIsForeverForExpiryZeroOrOneElseComparedWithNow() throws Exception {
        initBilling();
        String gid = ayplus.getBillingInstance().getGid();
        long now = System.currentTimeMillis();
        // The third addPayment argument is the expiry. Values 0 and 1 mean the item never expires.
        BillingRoutes.addPayment(gid, "always", 0);
        BillingRoutes.addPayment(gid, "random", 1);
        BillingRoutes.addPayment(gid, "monthly", now + 86400000L);
        BillingRoutes.addPayment(gid, "expired", now - 86400000L);
        Results r = new Results();
        ayplus.checkItemIdValidPeriod(new ArrayList<>(Arrays.asList("always", "random", "monthly", "expired")), r);
        await(() -> r.last() != null);
        // Answers come as id/valid pairs in the order asked. The expiry one day ahead is still
        // valid and the one a day back is not.
        assertEquals(Arrays.asList(101, 0, Arrays.asList("always", "true", "random", "true", "monthly", "true", "expired", "false")),
                Arrays.asList(r.last()));
    }
}
