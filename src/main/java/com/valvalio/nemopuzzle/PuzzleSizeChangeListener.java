/*
 * Applies a puzzle-size choice, which is one number used for both width and height. It persists
 * the size, refreshes the size summary, and updates the activity's dimensions. When the timer
 * summary depends on the size, it refreshes that summary as well.
 */
package com.valvalio.nemopuzzle;

import android.preference.Preference;

final class PuzzleSizeChangeListener implements Preference.OnPreferenceChangeListener {
	final NemoPuzzlePreferenceActivity activity;

	PuzzleSizeChangeListener(NemoPuzzlePreferenceActivity activity_) {
		activity = activity_;
	}

	// NOTE. called on main thread
	@Override
	public final boolean onPreferenceChange(Preference p, Object targetValue) {
		boolean result = false;
		try {
			int puzzleSizeXY = Integer.parseInt((String) targetValue);

			// Only boards from 3x3 to 6x6 are accepted. Other numbers are logged and return false.
			if (3 <= puzzleSizeXY && puzzleSizeXY <= 6) { // defense range check
				// A single choice builds a square size. For example, "4" becomes {4, 4} here and
				// 4x4 in the summary.
				int[] puzzleSize = new int[2];
				puzzleSize[0] = puzzleSizeXY;
				puzzleSize[1] = puzzleSizeXY;
				// The size is saved before the summary update runs, so it is written whether or
				// not that update succeeds. The activity fields follow only on success.
				PuzzleConfig.savePuzzleSize(this.activity, puzzleSize);
				result = activity.updatePuzzleSizeSummary(puzzleSizeXY, puzzleSizeXY);
				if (result) {
					activity.puzzleSizeX = puzzleSizeXY;
					activity.puzzleSizeY = puzzleSizeXY;

					// the timer type summary depends on the puzzle size, so refresh it
					if (activity.showTimer && activity.timerType == 1) {
						activity.updateTimerTypeSummary(activity.showTimer, activity.timerType);
					}
				}
			} else {
				Logger.warn(NemoPuzzlePreferenceActivity.logTag, "Puzzle size pref change failed. " + puzzleSizeXY);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
