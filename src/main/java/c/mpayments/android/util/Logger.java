package c.mpayments.android.util;

import android.util.Log;

/**
 * Log wrapper of the SDK. Everything is silent until debug mode is enabled by the app.
 */
public class Logger {

	private static final String TAG = "mpayments-android";

	private static boolean debugModeEnabled = false;

	public static void setDebugModeEnabled(boolean enabled) {
		debugModeEnabled = enabled;
	}

	public static void log(String message) {
		log(message, null);
	}

	/**
	 * The tag names the part of the SDK that logs; it prefixes the message.
	 */
	public static void log(String message, String tag) {
		if (debugModeEnabled) {
			Log.d(TAG, tag == null ? String.valueOf(message) : tag + ": " + message);
		}
	}

	public static void debug(String message) {
		log(message, null);
	}

	public static void debug(String message, String tag) {
		log(message, tag);
	}

	public static void debugWithTag(String message, String tag) {
		log(message, tag);
	}

	public static void logResponse(String response) {
		log("Server response: " + response, null);
	}

	public static void logException(Exception e) {
		if (debugModeEnabled) {
			Log.d(TAG, "Exception: " + e, e);
		}
	}
}
