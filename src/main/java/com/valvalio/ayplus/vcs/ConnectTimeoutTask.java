/*
 * Watchdog task that FcoinRestClient.query schedules on a Timer with the connect timeout. The
 * timer is cancelled when the status arrives, and replaced after each byte is read.
 */
package com.valvalio.ayplus.vcs;

import com.valvalio.ayplus.AyLog;

import java.net.HttpURLConnection;
import java.util.TimerTask;

// Disconnects the connection when the timer fires before the request completes.
final class ConnectTimeoutTask extends TimerTask {

		final FcoinRestClient outer;
		private HttpURLConnection connection;
		
		public ConnectTimeoutTask (FcoinRestClient outer, HttpURLConnection connection) {
			super();
			this.outer = outer;
			this.connection = connection;
		}
		
		public final void run(){

			AyLog.warn(FcoinRestClient.logTag, "Timed out while connecting");
			connection.disconnect();
		}
		
	}
