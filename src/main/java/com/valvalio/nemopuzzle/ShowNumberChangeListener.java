/*
 * Stores the show-number switch on the preference activity. When the timer is shown with timer
 * type 1, it also refreshes the timer summary, because that summary depends on this switch.
 */
package com.valvalio.nemopuzzle;

import android.preference.Preference;

final class ShowNumberChangeListener implements Preference.OnPreferenceChangeListener {
    final NemoPuzzlePreferenceActivity activity;

	ShowNumberChangeListener(NemoPuzzlePreferenceActivity activity_) {
		activity = activity_;
	}

	// NOTE. called on main thread
	@Override
	public final boolean onPreferenceChange(Preference p, Object targetValue) {
		boolean result = false;
		try {
			// The value is expected to be a Boolean. Any other type throws, the catch sets the
			// result to false, and the change is rejected. The field is written before the timer
			// summary refresh, whose result becomes the return value.
			activity.showNumber = (Boolean) targetValue;
			result = true;

			// the timer type summary depends on showNumber, so refresh it
			if (activity.showTimer && activity.timerType == 1) {
				result = activity.updateTimerTypeSummary(activity.showTimer, activity.timerType);
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

}
