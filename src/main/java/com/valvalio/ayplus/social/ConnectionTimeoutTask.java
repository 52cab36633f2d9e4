package com.valvalio.ayplus.social;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.TimerTask;

import com.valvalio.ayplus.AyLog;

/*
 * The class defining connection timeout handling
 * 
 */

final class ConnectionTimeoutTask extends TimerTask {
	final SocialHttpClient owner;
	private HttpURLConnection connection = null;
	private InputStream stream = null;
	
	/**
	 * Creates a timeout task that closes the given stream.
	 */
	public ConnectionTimeoutTask(SocialHttpClient owner, InputStream stream) {
		super();
		
		this.owner = owner;
		this.stream = stream;
	}
	
	/**
	 * Creates a timeout task that disconnects the given connection.
	 */
	public ConnectionTimeoutTask(SocialHttpClient owner, HttpURLConnection connection) {
		super();
		
		this.owner = owner;
		this.connection = connection;
	}

	/**
	 * Runs a timeout task.
	 */
	@Override
	public final void run() {
		AyLog.warn(SocialHttpClient.TAG, "Timed out while connecting");
		
		// Runs on the Timer thread. Each constructor sets only one of connection and stream, so
		// only one branch acts.
		if (connection != null) {
			connection.disconnect();
		}
		
		if (stream != null) 
		try {
			// A failed close is only printed, so run never throws.
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
}
