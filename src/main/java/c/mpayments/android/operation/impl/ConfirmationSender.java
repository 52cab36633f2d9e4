package c.mpayments.android.operation.impl;

import android.text.TextUtils;

import c.mpayments.android.response.ResponseParser;
import c.mpayments.android.model.PaymentResult;
import c.mpayments.android.util.HttpRequest;
import c.mpayments.android.util.Logger;
import c.mpayments.android.util.StatusCodes;

import javax.net.ssl.SSLException;

import org.json.JSONException;

/**
 * This class implements {@link Runnable} allowing {@link SendConfirmationOperation} to create and
 * start separate thread where all network communication will be made.<br/>
 *
 * This class should be used as:
 *  <pre>
 *
 *      Thread thread = new Thread(
 *          new ConfirmationSender(operationInstance)
 *      );
 *      thread.start();
 *
 *  </pre>
 */
class ConfirmationSender implements Runnable {
    // reference to the operation that is using ConfirmationSender class
    final SendConfirmationOperation operation;

    /**
     * Creates the sender for the given operation.
     *
     * @param operation Reference to the operation.
     */
    ConfirmationSender(SendConfirmationOperation operation) {
        this.operation = operation;
    }

    /**
     * Method that contains actual implementation of this thread. Basic logic is as follows:
     * <ol>
     * <li>Retry request for 50 times, with 2 seconds of delay.</li>
     * <li>If server reports error, then fail operation.</li>
     * <li>If wait time exceeds 20 seconds, then attempt to show wait dialog to the
     * user.</li>
     * <li>If 'Wait' button is pressed in wait dialog, then
     * wait time gets reset and operation continues.</li>
     * <li>If 'Cancel' button is pressed is wait dialog, then operation is aborted.</li>
     * <li>If 'Back' button is pressed is wait dialog, then operation continues (but wait time
     * is reset back).</li>
     * <li>If server responds with correct reply, then the listener is notified of success.
     * </li>
     * </ol>
     */
    @Override public void run() {
        // note the time retry process started
        operation.startTime = System.currentTimeMillis();

        // startTime is recorded before anything else, so the 20000 ms window counts from the first
        // attempt. A null transaction id throws here, before the loop, and then no message is
        // posted to the handler.
        String transactionId = operation.getPayment().getCheckoutResult().getExtra().toString();
        // set URL of the API to talk to
        String url = "https://api.acme.example/1/api/dmb/transaction/" + transactionId;

        String apiKey = operation.getPayment().getRequest().getApiKey();
        String confirmedValue = "no";
        // The server gets "yes" for a confirmation and "no" for a revocation.
        if (operation.confirmed) confirmedValue = "yes";

        // configure request

        HttpRequest request = new HttpRequest(
                operation.getPayment().getContext(), url
        );
        request.addParameter("apikey", apiKey);
        request.addParameter("username", "username");
        request.addParameter("password", "password");
        request.addParameter("confirmed", confirmedValue);
        request.addParameter("paymenttype", "mobile");

        // The api key is masked in the log. The other values are logged as sent.
        Logger.log(
                String.format(
                        "Sending parameters '%s=%s', '%s=%s', '%s=%s', '%s=%s', '%s=%s'.",
                        "apikey", "****",
                        "username", "username",
                        "password", "password",
                        "confirmed", confirmedValue,
                        "paymenttype", "mobile"
                ),
                "SendConfirmationOperation"
        );

        // retry request for some time until correct confirmation is received
        for (int tcount = 0; tcount < 50; tcount++) {
            // Makes at most 50 attempts, each followed by a 2000 ms pause, so polling lasts about
            // 100 s plus request time before OPERATION_FAILED (2). An IN_PROGRESS status, an empty
            // body, an unparsable body and any exception all fall through to the pause and the
            // next attempt.
            try {
                request.setRequestMode(2);

                // receive server's response
                String response = request.execute();
                // TextUtils.isEmpty is true for null as well, so a null response is also just a
                // failed attempt.
                if (!TextUtils.isEmpty(response)) {
                    Logger.log(response);
                    // parse server's response and create PaymentResult POJO
                    PaymentResult result
                            = ResponseParser.parsePaymentResult(response);
                    // check if parsing server's response did not failed and if operation has
                    // completed
                    if (result != null) {
                        Logger.log(
                                "Received confirmation with status '" + result.getStatus() + "'",
                                "SendConfirmationOperation"
                        );

                        // An interrupt is checked only after a parsed response arrives.
                        // Thread.interrupted() clears the flag, and the status is ignored once a
                        // cancel is seen.
                        if (Thread.interrupted()) {
                            Logger.log(
                                    "Thread interrupted.",
                                    "SendConfirmationOperation"
                            );

                            Logger.log(
                                    "Sending 'OPERATION_CANCELED' message.",
                                    "SendConfirmationOperation"
                            );
                            // notify handler that operation was aborted
                            operation.handler.sendEmptyMessage(4);

                            // exit the loop
                            return;
                        }
                        // A null status makes equals throw. The generic catch turns that into
                        // another retry.
                        if (result.getStatus().equals(StatusCodes.SUCCESS)) {
                            // notify handler that operation was successfully completed
                            Logger.log(
                                    "Sending 'OPERATION_COMPLETED' message.",
                                    "SendConfirmationOperation"
                            );
                            operation.handler.sendEmptyMessage(1);
                            // exit method early and stop waiting
                            return;
                        } else if (!result.getStatus().equals(StatusCodes.IN_PROGRESS)) {
                            // operation has failed, notify handler that error occurred and exist the
                            // loop
                            Logger.log(
                                    "Sending 'OPERATION_FAILED' message.",
                                    "SendConfirmationOperation"
                            );
                            // Any status other than SUCCESS or IN_PROGRESS ends polling as failed.
                            operation.handler.sendEmptyMessage(2);
                            // exit method
                            return;
                        }
                    }
                } // otherwise wait and retry
            } catch (SSLException ssle) {
                Logger.log(
                        "Error during executing SSL request.",
                        "SendConfirmationOperation"
                );
                ssle.printStackTrace();
            } catch (JSONException e) {
                Logger.log(
                        "Exception ocurred when parsing response.",
                        "SendConfirmationOperation"
                );
                e.printStackTrace();
            } catch (Exception e) {
                // Any other failure is logged and retried rather than ending the loop.
                Logger.log(
                        "Exception occured when communicating with Acme server.",
                        "SendConfirmationOperation"
                );
                e.printStackTrace();
            }

            Logger.log(
                    "Try #" + (tcount + 1) + " failed. Retrying after 2000ms...",
                    "SendConfirmationOperation"
            );

            // An interrupt that arrives during a request leaves the flag set, so this sleep throws
            // at once. Either way polling ends with OPERATION_CANCELED (4).
            try {
                // wait until trying again
                Thread.sleep(2000L);
            } catch (InterruptedException e) {
                Logger.log(
                        "Wait interrupted.",
                        "SendConfirmationOperation"
                );

                Logger.log(
                        "Sending 'OPERATION_CANCELED' message.",
                        "SendConfirmationOperation"
                );
                // if we are interrupted, stop and return
                operation.handler.sendEmptyMessage(4);
                // exit method
                return;
            }

            // check if maximal wait time has been reached and create dialog asking for further
            // action
            if (
                    System.currentTimeMillis() - operation.startTime
                                 >= 20000L
                            && operation.waitDialog == null
                    ) {
                // The message is posted only while no wait dialog is referenced. For example, with
                // near-instant requests the 2000 ms pauses reach 20000 ms after about the tenth
                // attempt. After Wait or Back, the next prompt comes about 20000 ms later.
                Logger.log(
                        "Wait time (20000ms) exceeded.",
                        "SendConfirmationOperation"
                );

                Logger.log(
                        "Sending 'OPERATION_SHOW_WAIT_DIALOG' message",
                        "SendConfirmationOperation"
                );
                // notify handler that wait dialog needs to be shown to the user
                operation.handler.sendEmptyMessage(5);
            }
        }

        // All 50 attempts ended without a final status. This is reported as a failure, not as a
        // cancel.
        Logger.log(
                "Reached MAX_RETRY_COUNT (50)",
                "SendConfirmationOperation"
        );

        Logger.log(
                "Sending 'OPERATION_FAILED' message.",
                "SendConfirmationOperation"
        );
        // signal operation has failed and notify handler
        operation.handler.sendEmptyMessage(2);
    }
}
