/*
 * Validates a game-type list choice by letting the activity refresh its summary, and copies the
 * value into the activity only when that refresh succeeds.
 */
package com.valvalio.nemopuzzle;

import android.preference.Preference;

final class GameTypeChangeListener implements Preference.OnPreferenceChangeListener {
    final NemoPuzzlePreferenceActivity activity;

	GameTypeChangeListener(NemoPuzzlePreferenceActivity activity_) {
		activity = activity_;
	}

	@Override
	public final boolean onPreferenceChange(Preference p, Object targetValue) {
		try {
			int gameType_ = Integer.parseInt((String) targetValue);

			// The summary update is the only validation of the number. Its result both gates the
			// field assignment and is returned, so a false result leaves the field and the stored
			// preference unchanged.
			boolean result = activity.updateGameTypeSummary(gameType_);
			if (result) {
				activity.gameType = gameType_;
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

}
