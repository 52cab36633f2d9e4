/*
 * Runs on the thread of the handler it is posted to. It hands a downloaded thumbnail, or null, to
 * the activity's current download callback as a result code plus the bitmap.
 */
package com.valvalio.nemopuzzle;

import android.graphics.Bitmap;

final class DownloadResultPoster implements Runnable {
    final ThumbnailDownloadThread downloadThread;
	private final Bitmap bitmap;

	DownloadResultPoster(ThumbnailDownloadThread downloadThread_, Bitmap bitmap_) {
		downloadThread = downloadThread_;
		bitmap = bitmap_;
	}

	@Override
	public final void run() {
		// The callback is looked up when this runs, not when it was posted. If the activity has
		// cleared it in the meantime, the result is only logged and dropped.
		if (downloadThread.activity.activeSnsCallback != null) {
			// 0 = download succeeded, 1 = download failed
			int resultCode = (bitmap != null ? 0 : 1);
			downloadThread.activity.activeSnsCallback.onDownloadResult(resultCode, bitmap);
		} else {
			Logger.info(NemoPuzzlePreferenceActivity.logTag, "Async download listener null");
		}
	}

}
