package c.mpayments.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

import standin.PaymentsRoutes;
import standin.StandInServer;

/** A caller's side of the SDK: a device with SIM and network, the stand-in API, the dialogs' buttons. */
final class Billing {

    static final String KEY = "centili-demo-service";
    static final int YES = 198001504, CLOSE = 198001505, NO = 198001506;

    private Billing() {
    }

    /** A Czech SIM, ready, online; the stand-in server up. Returns the caller's activity. */
    static Activity device() throws IOException {
        StandInServer.start();
        Context app = RuntimeEnvironment.getApplication();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setNetworkOperator("23001");
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Builds the BillingActivity the SDK asked for, as the system would. */
    static ActivityController<BillingActivity> opened() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(BillingActivity.class, intent).setup();
    }

    /** startPurchase as a caller makes it, heard by a new listener; the dialog it opens, built. */
    static Results purchase(PurchaseRequest request, Activity caller) {
        Results results = new Results();
        PurchaseManager.attachPurchaseListener(results);
        PurchaseManager.startPurchase(request, caller);
        opened();
        return results;
    }

    /** startSubscription likewise. */
    static Results subscription(PurchaseRequest request, Activity caller) {
        Results results = new Results();
        SubscriptionManager.attachPurchaseListener(results);
        SubscriptionManager.startSubscription(request, caller);
        opened();
        return results;
    }

    /** stopSubscription likewise. */
    static Results unsubscribe(PurchaseRequest request, Activity caller) {
        Results results = new Results();
        SubscriptionManager.attachUnsubscribeListener(results);
        SubscriptionManager.stopSubscription(request, caller);
        opened();
        return results;
    }

    /** Pay on the open dialog, then the SMS it sends, waited for. */
    static void pay() throws InterruptedException {
        Object before = sms();
        untilButton(YES);
        click(YES);
        until(() -> sms() != before);
    }

    /** Runs the main looper for the given time, giving background requests real time to end. */
    static void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 250) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(25);
        }
    }

    /** Runs the main looper until the condition holds, at most 15 s of real time. */
    static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.nanoTime() + 15_000_000_000L;
        while (!condition.getAsBoolean() && System.nanoTime() < end) {
            run(250);
        }
        assertTrue("waited 15 s in vain", condition.getAsBoolean());
    }

    /** Runs until the listener heard the event. */
    static void until(Results r, String event) throws InterruptedException {
        until(() -> r.events.contains(event));
    }

    /** Runs until a dialog with the given button shows. */
    static void untilButton(int id) throws InterruptedException {
        until(() -> dialog() != null && dialog().isShowing() && dialog().findViewById(id) != null
                && dialog().findViewById(id).isShown());
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Title and message of the dialog showing: "title: message". */
    static String message() {
        View content = ((ViewGroup) dialog().findViewById(2)).getChildAt(0);
        return ((TextView) dialog().findViewById(1)).getText() + ": " + ((TextView) content).getText();
    }

    /** Taps the pay dialog's dropdown, then the given row of the list it opens. */
    private static void pick(int row) {
        find(dialog().getWindow().getDecorView(), v -> v.getId() == 2 && v.hasOnClickListeners()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) find(dialog().getWindow().getDecorView(), v -> v instanceof ListView);
        list.performItemClick(null, row, row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Turns the device to landscape: the billing activity is built anew, as the host does. */
    private static void rotate(ActivityController<BillingActivity> controller) {
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** On the open pay dialog: the given dropdown row picked, a rotation, then pay, the SMS sent and paid on the server. */
    static void payPickedAfterRotation(int row, ActivityController<BillingActivity> controller) throws Exception {
        untilButton(YES);
        pick(row);
        rotate(controller);
        pay();
        smsSent();
        PaymentsRoutes.markPaid(PaymentsRoutes.lastTransactionId());
    }

    private static View find(View v, Predicate<View> match) {
        if (match.test(v)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void click(int id) {
        dialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last SMS sent, or null. */
    static ShadowSmsManager.TextSmsParams sms() {
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
    }

    /** The radio's answer to the last SMS: Robolectric sends none by itself. */
    static void smsSent() throws Exception {
        sms().getSentIntent().send(RuntimeEnvironment.getApplication(), Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the app's listener heard. */
    static final class Results implements PurchaseListener, UnsubscribeListener, ServiceAvailabilityListener {
        final List<String> events = new java.util.concurrent.CopyOnWriteArrayList<String>();
        PurchaseResponse last;

        private void add(String e, PurchaseResponse r) {
            events.add(e);
            last = r;
        }

        @Override public void onPurchaseCanceled(PurchaseResponse r) { add("canceled", r); }
        @Override public void onPurchaseFailed(PurchaseResponse r) { add("failed", r); }
        @Override public void onPurchasePending(PurchaseResponse r) { add("pending", r); }
        @Override public void onPurchaseSuccess(PurchaseResponse r) { add("success", r); }
        @Override public void onUnsubscribeSuccess() { add("unsubscribed", null); }
        @Override public void onUnsubscribeFailed(int code) { add("unsubscribe failed " + code, null); }
        @Override public void onUnsubscribeCanceled() { add("unsubscribe canceled", null); }
        @Override public void onServiceStatusObtained(int status) { add("status " + status, null); }
    }
}
