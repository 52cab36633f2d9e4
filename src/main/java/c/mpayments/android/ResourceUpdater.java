/*
 * Runnable that downloads localization JSON for one locale and stores the raw text in
 * SharedPreferences under resourceKey, with the save time under timestampKey. It makes up to five
 * attempts with a two-second pause after each failure. It stops early on a 204 response, on the
 * first successful save, or when a pause is interrupted.
 */
package c.mpayments.android;

import android.content.SharedPreferences;
import android.text.TextUtils;

import c.mpayments.android.util.HttpRequest;
import c.mpayments.android.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Performs local resource update by fetching remote data based on provided parameters
 */
class ResourceUpdater implements Runnable {

	final BillingActivity activity;

	final String locale;
	
	final SharedPreferences preferences;
	
	final String resourceKey;
	
	final String timestampKey;

	ResourceUpdater(final BillingActivity activity, final String locale, 
			final SharedPreferences preferences, final String resourceKey, final String timestampKey) {
        this.activity = activity;
        this.locale = locale;
        this.preferences = preferences;
        this.resourceKey = resourceKey;
        this.timestampKey = timestampKey;
	}

	@Override
	public void run() {
		final HttpRequest request = new HttpRequest(activity,
				"https://api.payments.example/1/api/android/localization/" + locale);

		final int MAX_RETRY_COUNT = 5;
		final long RETRY_SLEEP = 2000;
		final String LOG = "BillingActivity";
		
		Logger.log("Updating resources for locale: " + locale, LOG);
		
		// With five attempts and a 2000 ms sleep after every failed one, including the last, a
		// complete failure waits about 10 s in addition to the request time.
		for (int i = 0; i < MAX_RETRY_COUNT; i++) {
			try {
				request.setRetries(1); // retries are handled by this loop

				final String result = request.execute();

				// A 204 response ends the task at once: nothing is stored and no further attempt
				// is made.
				if (request.getResponseCode() == 204) {
					Logger.log("No resources for locale: " + locale, LOG);
					
					return;
				}

				// A null or empty body skips the save and falls through to the retry pause, the
				// same as a failure.
				if (!TextUtils.isEmpty(result)) {
					Logger.logResponse(result);
					
					// Check data meets minimum integrity constraint
					JSONObject json = new JSONObject(result);

					// This point is reached only when the body parsed as a JSON object; the text
					// and the current time are then saved together in one commit.
					final SharedPreferences.Editor editor = preferences.edit();
					editor.putString(resourceKey, result);
					editor.putLong(timestampKey, System.currentTimeMillis());

					editor.commit();
					
					Logger.log("Finished updating resources.", LOG);

					return;
				}
			} catch (final JSONException e) {
				Logger.log("Error during response parsing.", LOG);
				e.printStackTrace();
			} catch(final Exception e) {
				Logger.log("Unexpected exception.", LOG);
				e.printStackTrace();
			}
			
			Logger.log("Try #" + (i + 1) + " failed. Retrying after " + RETRY_SLEEP + "ms...", LOG);
			
			try {
				// An interrupt during the pause ends the task rather than starting another
				// attempt.
				Thread.sleep(RETRY_SLEEP);
			} catch (final InterruptedException e) {
				Logger.log("Wait interrupted.", LOG);
				
				return;
			}
		}
		
		Logger.log("Reached MAX_RETRY_COUNT (" + MAX_RETRY_COUNT + ")", LOG);
	}
}
