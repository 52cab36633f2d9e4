/*
 * Turns a background-color list choice into a palette color on the preference activity and
 * refreshes the summary. The boolean it returns tells the framework whether to accept the change.
 */
package com.valvalio.nemopuzzle;

import android.preference.Preference;

final class BgColorChangeListener implements Preference.OnPreferenceChangeListener {
    final NemoPuzzlePreferenceActivity activity;

	BgColorChangeListener(NemoPuzzlePreferenceActivity activity_) {
		activity = activity_;
	}

	// NOTE. called on main thread
	@Override
	public final boolean onPreferenceChange(Preference p, Object targetValue) {
		boolean result = false;
		try {
			// List preferences deliver their value as a string. A non-numeric value throws here,
			// and the catch then returns false, so the stored preference keeps its old value.
			int colorIndex = Integer.parseInt((String) targetValue);

			if (0 <= colorIndex) { // defense range check
				// The color field is set before the summary is refreshed. An index beyond the
				// palette throws, and the catch turns that into a rejected change.
				activity.bgColor = PuzzleConfig.colorPalette[colorIndex];
				result = activity.updateBgColorSummary(colorIndex);
			} else {
				Logger.warn(NemoPuzzlePreferenceActivity.logTag, "Bg color pref change failed. " + colorIndex);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
