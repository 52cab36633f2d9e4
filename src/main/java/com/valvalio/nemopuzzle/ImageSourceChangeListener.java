/*
 * Checks a new image-source choice before the framework stores it. The index must lie in 0..5, and
 * sources 1 and 2 need an image already stored on the device. The activity's summary and field
 * change only after both checks pass.
 */
package com.valvalio.nemopuzzle;

import android.preference.Preference;

final class ImageSourceChangeListener implements Preference.OnPreferenceChangeListener {
    final NemoPuzzlePreferenceActivity activity;

	ImageSourceChangeListener(NemoPuzzlePreferenceActivity activity_) {
		activity = activity_;
	}

	// NOTE. called on main thread
	@Override
	public final boolean onPreferenceChange(Preference p, Object targetValue) {
		boolean result = false;
		try {
			int imageSourceIndex_ = Integer.parseInt((String) targetValue);
			// Values outside 0..5, for example "7", are logged and return false. Returning false
			// from this listener means the preference keeps its previous value.
			if (0 <= imageSourceIndex_ && imageSourceIndex_ <= 5) { // defense range check

				// Sources 1 and 2 run the same stored-image check. Without a stored image the
				// method returns false early, so the summary and the field are never touched.
				if (imageSourceIndex_ == 1) {
					if (BitmapLoader.hasStoredImage(activity.getApplicationContext())) {
						// ok
					} else {
						Logger.warn(NemoPuzzlePreferenceActivity.logTag, "Image source pref change failed. No Image " + imageSourceIndex_);
						return result;
					}
				} else if (imageSourceIndex_ == 2) {
					if (BitmapLoader.hasStoredImage(activity.getApplicationContext())) {
						// ok
					} else {
						Logger.warn(NemoPuzzlePreferenceActivity.logTag, "Image source pref change failed. No Image " + imageSourceIndex_);
						return result;
					}
				} else {
					// ok
				}

				// Assigned only after the summary update succeeds, so the field matches the stored
				// preference.
				result = activity.updateImageSourceSummary(imageSourceIndex_);
				if (result) {
					activity.imageSourceIndex = imageSourceIndex_;
				}
			} else {
				Logger.warn(NemoPuzzlePreferenceActivity.logTag, "Image source pref change failed. " + imageSourceIndex_);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
