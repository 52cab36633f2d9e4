package com.valvalio.nemopuzzle;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * Applies a profile-image download result to the activity's SNS preference. On success with a
 * bitmap it swaps in a 50x50 thumbnail, and on both success and failure it re-enables the
 * preference.
 */
final class SnsCallbackImpl implements SnsCallback {
    final NemoPuzzlePreferenceActivity activity;

	SnsCallbackImpl(NemoPuzzlePreferenceActivity activity_) {
		activity = activity_;
	}

	@Override
	public final void onDownloadResult(int resultCode, Bitmap bitmap) {
		Logger.verbose(NemoPuzzlePreferenceActivity.logTag, "Download callback " + resultCode + ", " + bitmap);

		// 0 = download succeeded, 1 = download failed
		if (resultCode == 0) {

			if (activity.snsPref != null && bitmap != null) {
				// release the previous image before setting the new one
				activity.snsPref.recycleImage();

				// The downloaded bitmap is scaled to 50x50 and wrapped with the activity's
				// resources before it is shown.
				Bitmap rescaled = BitmapLoader.scaleBitmap(bitmap, 50, 50);
				BitmapDrawable thumbnail = new BitmapDrawable(activity.resources, rescaled);
				activity.snsPref.setImage(thumbnail);
			}

			// The preference is re-enabled on code 0 even without a bitmap, and again on code 1,
			// so the user can act on it once more. Codes other than 0 and 1 change nothing.
			if (activity.snsPref != null) {
				activity.snsPref.setEnabled(true);
				activity.snsPref.setSelectable(true);
			}

		} else if (resultCode == 1) {

			if (activity.snsPref != null) {
				activity.snsPref.setEnabled(true);
				activity.snsPref.setSelectable(true);
			}

		}
	}

}
