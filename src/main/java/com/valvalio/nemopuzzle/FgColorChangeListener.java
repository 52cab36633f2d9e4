/*
 * Turns a foreground-color list choice into a palette color on the preference activity and
 * refreshes its summary. The returned boolean decides whether the framework stores the new value.
 */
package com.valvalio.nemopuzzle;

import android.preference.Preference;

final class FgColorChangeListener implements Preference.OnPreferenceChangeListener {
    final NemoPuzzlePreferenceActivity activity;

	FgColorChangeListener(NemoPuzzlePreferenceActivity activity_) {
		activity = activity_;
	}

	// NOTE. called on main thread
	@Override
	public final boolean onPreferenceChange(Preference p, Object targetValue) {
		boolean result = false;
		try {
			// The value arrives as a string. A parse failure or a non-string value throws, is
			// caught, and returns false, so the change is rejected.
			int colorIndex = Integer.parseInt((String) targetValue);

			if (0 <= colorIndex) { // defense range check
				// The field is written before the summary update. An index past the end of the
				// palette throws and ends up as a rejected change.
				activity.fgColor = PuzzleConfig.colorPalette[colorIndex];
				result = activity.updateFgColorSummary(colorIndex);
			} else {
				Logger.warn(NemoPuzzlePreferenceActivity.logTag, "Fg color pref change failed. " + colorIndex);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
