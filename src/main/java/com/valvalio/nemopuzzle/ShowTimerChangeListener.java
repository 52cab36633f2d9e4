/*
 * Stores the show-timer switch on the preference activity and refreshes the timer summary with the
 * current timer type.
 */
package com.valvalio.nemopuzzle;

import android.preference.Preference;

final class ShowTimerChangeListener implements Preference.OnPreferenceChangeListener {
    final NemoPuzzlePreferenceActivity activity;

	ShowTimerChangeListener(NemoPuzzlePreferenceActivity activity_) {
		activity = activity_;
	}

	// NOTE. called on main thread
	@Override
	public final boolean onPreferenceChange(Preference p, Object targetValue) {
		boolean result = false;
		try {
			activity.showTimer = (Boolean) targetValue;
			// The field is already set when the summary refresh runs. The refresh result alone
			// decides whether the framework keeps the new value.
			result = activity.updateTimerTypeSummary(activity.showTimer, activity.timerType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
