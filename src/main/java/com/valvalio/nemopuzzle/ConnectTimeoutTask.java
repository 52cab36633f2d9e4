/*
 * TimerTask used as a watchdog: when its Timer fires, it logs a warning and disconnects the
 * HttpURLConnection it was built with, which ends a stalled request.
 */
package com.valvalio.nemopuzzle;

import java.net.HttpURLConnection;
import java.util.TimerTask;

final class ConnectTimeoutTask extends TimerTask {

    private HttpURLConnection connection = null;

    public ConnectTimeoutTask(HttpURLConnection connection) {
        super();
        this.connection = connection;
    }

    @Override
    public final void run() {
        Logger.warn(WebApiClient.TAG, "Timed out while connecting " + connection);
        connection.disconnect();
    }
}
