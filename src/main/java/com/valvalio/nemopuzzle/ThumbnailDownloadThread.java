package com.valvalio.nemopuzzle;

import android.graphics.Bitmap;

/**
 * Downloads a profile image on its own thread, then hands the bitmap, or null, to the activity's
 * handler wrapped in a DownloadResultPoster.
 */
final class ThumbnailDownloadThread extends Thread {
    final NemoPuzzlePreferenceActivity activity;
	private final String url;

	ThumbnailDownloadThread(NemoPuzzlePreferenceActivity activity_, String profileImageUrl_) {
		activity = activity_;
		url = profileImageUrl_;
	}

	@Override
	public final void run() {
		// The download blocks this thread. A failed download gives null, which still gets posted
		// and reported as code 1.
		Bitmap bitmap = BitmapLoader.downloadBitmap(url);

		// pass result through the activity's handler
		if (activity.handler != null) {
			// If the activity's handler is null, the result is only logged and dropped.
			activity.handler.post(new DownloadResultPoster(this, bitmap));
		} else {
			Logger.warn(NemoPuzzlePreferenceActivity.logTag, "Async download not call back because handler null");
		}
	}

}
