/*
 * Worker body that asks the unsubscribe endpoint for an instruction and reports to the operation's
 * handler by message code. It retries until it gets a final status or has made 50 attempts. Each
 * try sends the API key, MCC, MNC, interval UUID, upper-cased language, client ID and the first
 * package's ID. A COMPLETED reply sends 1, FAILED sends 2, an interrupt sends 4, and running out
 * of tries sends 2. Between tries it sleeps 2 s. Once 10 s have passed since startTime and no wait
 * dialog is recorded, it sends 5. WaitClickListener resets startTime and WaitCancelClickListener
 * interrupts this thread, which is how the wait dialog steers the loop.
 */
package c.mpayments.android.operation3;

import android.text.TextUtils;

import c.mpayments.android.response.ResponseParser;
import c.mpayments.android.model.IntervalItem;
import c.mpayments.android.response.model.UnsubscribeResultDTO;
import c.mpayments.android.util.HttpRequest;
import c.mpayments.android.util.Logger;
import c.mpayments.android.util.MccMncUtils;
import c.mpayments.android.util.StatusCodes;

import java.util.Locale;

import javax.net.ssl.SSLException;

import org.json.JSONException;

class UnsubscribeRunnable implements Runnable {


    final GetUnsubscribeInstructionOperation operation;

    UnsubscribeRunnable(final GetUnsubscribeInstructionOperation operation) {
        this.operation = operation;
    }

    @Override
    public void run() {

        // save start time for timer
        operation.startTime = System.currentTimeMillis();

        // get configuration (locale & MCC/MNC)
        final Locale locale = operation.getPayment().getContext().getResources().getConfiguration().locale;

        // safety check only
        if (TextUtils.isEmpty(locale.getLanguage())) {
            Logger.debug("Language string is empty. Falling back to default: 'EN'", "GetUnsubscribeInstructionOperation");
        }

        // get input parameters for Http request
        final String apiKey = operation.getPayment().getRequest().getApiKey();
        final String mmc = MccMncUtils.getMcc();
        final String mnc = MccMncUtils.getMnc();
        final String uuid = operation.getPayment().getIntervalsResult().getUuid();

        // An empty language falls back to EN. Otherwise Locale.ENGLISH keeps the upper-casing
        // independent of the device locale, so "de" becomes "DE".
        final String language = TextUtils.isEmpty(locale.getLanguage()) ? "EN" : locale.getLanguage()
                .toUpperCase(Locale.ENGLISH);

        final String clientId = operation.getPayment().getRequest().getClientId();
        // Only the first package's ID is sent; an empty list throws here.
        final String pkg = ((IntervalItem) operation.getPayment().getIntervalsResult().getPackages().get(0)).getPackageId().toString();


        // init new Http request
        HttpRequest request = null;
        // The connection settings choose between plain HTTP and HTTPS for the same endpoint path.
        if (operation.connectionSettings.isSslDisabled()) {
            request = new HttpRequest(operation.getPayment().getContext(), "http://api.payments.example/1/api/android/unsubscribe");
        } else {
            request = new HttpRequest(operation.getPayment().getContext(), "https://api.payments.example/1/api/android/unsubscribe");
        }

        request.addParameter("apikey", apiKey);
        request.addParameter("mcc", mmc);
        request.addParameter("mnc", mnc);
        request.addParameter("uuid", uuid);
        request.addParameter("language", language);
        request.addParameter("clientid", clientId);
        request.addParameter("package", pkg);

        // the API key is masked so that it does not end up in the log
        Logger.debug(
                String.format("Sending parameters '%s=%s', '%s=%s', '%s=%s', '%s=%s', '%s=%s', '%s=%s',%s=%s.",
                        "apikey", "****",
                        "mcc", mmc,
                        "mnc", mnc,
                        "package", pkg,
                        "language", language,
                        "clientid", clientId,
                        "uuid", uuid), "GetUnsubscribeInstructionOperation");

        // Allows up to 50 attempts. Every attempt that does not end the loop waits 2000 ms, so
        // giving up takes about 100 s plus the request times.
        for (int i = 0; i < 50; i++) {
            try {

                request.setMethod(2);
                // execute request
                String responseString = request.execute();

                // An empty response, or a reply that parses to null, counts as a failed try and
                // goes to the retry delay.
                if (!TextUtils.isEmpty(responseString)) {

                    Logger.log(responseString);

                    final UnsubscribeResultDTO checkout = ResponseParser.parseUnsubscribeResult(responseString);
                    if (checkout != null) {

                        Logger.debug("Received instruction with status '" + checkout.getStatus() + "'",
                                "GetUnsubscribeInstructionOperation");

                        // Each parsed reply is stored in the payment before its status is checked,
                        // so the last reply is kept even when the result is a cancel or a retry.
                        operation.getPayment().setCheckoutResult(checkout);

                        // Thread.interrupted() also clears the interrupt flag. It is checked only
                        // after a reply has parsed; an interrupt during the sleep is handled
                        // further down.
                        if (Thread.interrupted()) {
                            Logger.debug("Thread interrupted.", "GetUnsubscribeInstructionOperation"); //$NON-NLS-1$
                            Logger.debug("Sending 'OPERATION_CANCELED' message.", "GetUnsubscribeInstructionOperation"); //$NON-NLS-1$
                            operation.handler.sendEmptyMessage(4);
                            return;
                        }

                        // A null status makes this equals call throw; the generic catch below logs
                        // it and the try is retried.
                        if (checkout.getStatus().equals(StatusCodes.STATUS_COMPLETED)) {
                            Logger.debug("Sending 'OPERATION_COMPLETED' message.", "GetUnsubscribeInstructionOperation");
                            operation.handler.sendEmptyMessage(1);
                            return;

                        } else if (checkout.getStatus().equals(StatusCodes.STATUS_PENDING)) {
                            // no final result yet, the request is retried

                        } else if (checkout.getStatus().equals(StatusCodes.STATUS_FAILED)) {
                            Logger.debug("Sending 'OPERATION_FAILED' message.", "GetUnsubscribeInstructionOperation"); //$NON-NLS-1$
                            operation.handler.sendEmptyMessage(2);
                            return;

                        } else if (checkout.getStatus().equals(StatusCodes.STATUS_ERROR)) {
                            // no final result yet, the request is retried

                        }

                    }
                }


            } catch (SSLException ssle) {

                // SSL, parse and all other exceptions are logged and retried; none of them ends
                // the loop early.
                Logger.debug("Error during executing SSL request.", "GetUnsubscribeInstructionOperation"); //$NON-NLS-1$
                ssle.printStackTrace();

            } catch (JSONException jsone) {

                Logger.debug("Exception ocurred when parsing response.", "GetUnsubscribeInstructionOperation"); //$NON-NLS-1$
                jsone.printStackTrace();
            } catch (Exception e) {

                Logger.debug("Exception occured when communicating with Acmepay server.", "GetUnsubscribeInstructionOperation"); //$NON-NLS-1$
                e.printStackTrace();
            }
            Logger.debug("Try #" + (i + 1) + " failed. Retrying after 2000ms...", "GetUnsubscribeInstructionOperation"); //$NON-NLS-1$
            try {
                // An interrupt during this sleep, such as one from WaitCancelClickListener, ends
                // the worker with code 4.
                Thread.sleep(2000L);
            } catch (InterruptedException ie) {
                Logger.debug("Wait interrupted.", "GetUnsubscribeInstructionOperation"); //$NON-NLS-1$
                Logger.debug("Sending 'OPERATION_CANCELED' message.", "GetUnsubscribeInstructionOperation"); //$NON-NLS-1$
                operation.handler.sendEmptyMessage(4);
                return;
            }


            // With tries spaced by 2 s from startTime, this fires at the first check at or after
            // 10 s. It is not sent again while the handler's stored waitDialog reference is set.
            if (System.currentTimeMillis() - operation.startTime >= 10000L && operation.waitDialog == null) {
                Logger.debug("Wait time (10000ms) exceeded.", "GetUnsubscribeInstructionOperation"); //$NON-NLS-1$

                Logger.debug("Sending 'OPERATION_SHOW_WAIT_DIALOG' message", "GetUnsubscribeInstructionOperation"); //$NON-NLS-1$
                operation.handler.sendEmptyMessage(5);
            }
        }


        // Reached only when all 50 tries ended without COMPLETED, FAILED or an interrupt, so the
        // outcome is reported as a failure.
        Logger.debug("Reached MAX_RETRY_COUNT (50)", "GetUnsubscribeInstructionOperation"); //$NON-NLS-1$

        Logger.debug("Sending 'OPERATION_FAILED' message.", "GetUnsubscribeInstructionOperation");
        operation.handler.sendEmptyMessage(2);
    }


}
