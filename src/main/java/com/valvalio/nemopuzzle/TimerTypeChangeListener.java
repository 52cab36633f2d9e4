package com.valvalio.nemopuzzle;

import android.preference.Preference;

/**
 * Applies a timer-type list choice. It refreshes the timer summary with the current show-timer
 * setting and copies the new type into the activity only when that refresh succeeds.
 */
final class TimerTypeChangeListener implements Preference.OnPreferenceChangeListener {
    final NemoPuzzlePreferenceActivity activity;

	TimerTypeChangeListener(NemoPuzzlePreferenceActivity activity_) {
		activity = activity_;
	}

	// NOTE. called on main thread
	@Override
	public final boolean onPreferenceChange(Preference p, Object targetValue) {
		boolean result = false;
		try {
			// A non-numeric value throws and is caught, so the method returns false. A negative
			// index is logged and rejected without touching the summary.
			int timerTypeIndex = Integer.parseInt((String) targetValue);

			if (0 <= timerTypeIndex) { // defense range check
				// The candidate index is checked through the summary update, before the field
				// changes. Because of this, the summary update reads activity.timerType as the old
				// value.
				result = activity.updateTimerTypeSummary(activity.showTimer, timerTypeIndex);
				if (result) {
					activity.timerType = timerTypeIndex;
				}
			} else {
				Logger.warn(NemoPuzzlePreferenceActivity.logTag, "Timer type pref change failed. " + timerTypeIndex);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
