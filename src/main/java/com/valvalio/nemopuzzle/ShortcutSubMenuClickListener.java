/*
 * Applies a choice from the shortcut submenu to the puzzle view and its settings: puzzle size,
 * timer type, game type or image source. After any id, including unknown ones, the shortcut panel
 * is hidden and window focus is reported as regained. When the puzzle view or the settings are
 * null, nothing is applied and the panel stays open. The four size cases share one pattern whose
 * extra work depends on the image source. The other cases map each item straight onto a numeric
 * value passed to the puzzle view.
 */
package com.valvalio.nemopuzzle;

import android.view.View;

final class ShortcutSubMenuClickListener implements View.OnClickListener {
    final NemoPuzzleActivity activity;

	ShortcutSubMenuClickListener(NemoPuzzleActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		int id = v.getId();
		if (activity.puzzleView != null && activity.puzzleSettings != null) {
			Logger.verbose(NemoPuzzleActivity.TAG, "Shortcut Sub click " + id);
			switch (id) {
			// puzzle size
			case R.id.nemopuzzle_main_shortcut_puzzle_size33: {
				Logger.debug(NemoPuzzleActivity.TAG, "Shortcut Sub click 33");
				// puzzleSize holds the image source, not a size; the long path below runs only
				// when it is 0.
				int puzzleSize = activity.puzzleSettings.getImageSource();
				if (puzzleSize == 0) {
					Logger.debug(NemoPuzzleActivity.TAG,
							"Shortcut Sub click 33 default");
					// With source 0 the size is saved first, so the reloads with 4 and then 5, and
					// the default photo settings, all run after the new size is stored.
					PuzzleConfig.savePuzzleSize(activity, new int[] { 3, 3 });
					activity.puzzleSettings = activity.puzzleSettings
							.reload(activity, 4);
					activity.puzzleSettings = activity.puzzleSettings
							.reload(activity, 5);

					activity.puzzleSettings = PuzzleConfig
							.applyDefaultPhotoSettings(activity,
									activity.achievementManager,
									activity.puzzleSettings);

					activity.puzzleSettings.reload(activity, 0);
					Logger.debug(NemoPuzzleActivity.TAG,
							"enter default photo setting "
									+ activity.puzzleSettings.describe());
					// With source 0 the view gets size 3x3, timer type 0 (the elapsed value) and
					// game type 0. On any other source only the size changes, and the timer and
					// game types stay as they were.
					activity.puzzleView.setPuzzleSize(activity, 3, 3,
							activity.puzzleSettings);
					activity.puzzleView.setTimerType(activity, 0,
							activity.puzzleSettings);
					activity.puzzleView.setGameType(activity, 0,
							activity.puzzleSettings);
				} else {
					activity.puzzleView.setPuzzleSize(activity, 3, 3,
							activity.puzzleSettings);
				}
				break;
			}
			case R.id.nemopuzzle_main_shortcut_puzzle_size44: {
				Logger.debug(NemoPuzzleActivity.TAG, "Shortcut Sub click 44");
				int puzzleSize = activity.puzzleSettings.getImageSource();
				if (puzzleSize == 0) {
					Logger.debug(NemoPuzzleActivity.TAG,
							"Shortcut Sub click 44 default");
					PuzzleConfig.savePuzzleSize(activity, new int[] { 4, 4 });
					activity.puzzleSettings = activity.puzzleSettings
							.reload(activity, 4);
					activity.puzzleSettings = activity.puzzleSettings
							.reload(activity, 5);

					activity.puzzleSettings = PuzzleConfig
							.applyDefaultPhotoSettings(activity,
									activity.achievementManager,
									activity.puzzleSettings);

					activity.puzzleSettings.reload(activity, 0);
					Logger.debug(NemoPuzzleActivity.TAG,
							"enter default photo setting "
									+ activity.puzzleSettings.describe());
					activity.puzzleView.setPuzzleSize(activity, 4, 4,
							activity.puzzleSettings);
					activity.puzzleView.setTimerType(activity, 0,
							activity.puzzleSettings);
					// Same as 3x3 except that the game type becomes 1, the value the swap item
					// uses; 6x6 does the same, while 5x5 uses 0 like 3x3.
					activity.puzzleView.setGameType(activity, 1,
							activity.puzzleSettings);
				} else {
					activity.puzzleView.setPuzzleSize(activity, 4, 4,
							activity.puzzleSettings);
				}
				break;
			}
			case R.id.nemopuzzle_main_shortcut_puzzle_size55: {
				Logger.debug(NemoPuzzleActivity.TAG, "Shortcut Sub click 55");
				int puzzleSize = activity.puzzleSettings.getImageSource();
				if (puzzleSize == 0) {
					Logger.debug(NemoPuzzleActivity.TAG,
							"Shortcut Sub click 55 default");
					PuzzleConfig.savePuzzleSize(activity, new int[] { 5, 5 });
					activity.puzzleSettings = activity.puzzleSettings
							.reload(activity, 4);
					activity.puzzleSettings = activity.puzzleSettings
							.reload(activity, 5);

					activity.puzzleSettings = PuzzleConfig
							.applyDefaultPhotoSettings(activity,
									activity.achievementManager,
									activity.puzzleSettings);

					activity.puzzleSettings.reload(activity, 0);
					Logger.debug(NemoPuzzleActivity.TAG,
							"enter default photo setting "
									+ activity.puzzleSettings.describe());
					activity.puzzleView.setPuzzleSize(activity, 5, 5,
							activity.puzzleSettings);
					activity.puzzleView.setTimerType(activity, 0,
							activity.puzzleSettings);
					activity.puzzleView.setGameType(activity, 0,
							activity.puzzleSettings);
				} else {
					activity.puzzleView.setPuzzleSize(activity, 5, 5,
							activity.puzzleSettings);
				}
				break;
			}
			case R.id.nemopuzzle_main_shortcut_puzzle_size66: {
				Logger.debug(NemoPuzzleActivity.TAG, "Shortcut Sub click 66");

				int puzzleSize = activity.puzzleSettings.getImageSource();
				if (puzzleSize == 0) {
					Logger.debug(NemoPuzzleActivity.TAG,
							"Shortcut Sub click 66 default");
					// For example, tapping 6x6 with source 0 saves {6,6} and ends at size 6x6,
					// timer 0, game 1. With source 2, it only calls setPuzzleSize(6, 6).
					PuzzleConfig.savePuzzleSize(activity, new int[] { 6, 6 });
					activity.puzzleSettings = activity.puzzleSettings
							.reload(activity, 4);
					activity.puzzleSettings = activity.puzzleSettings
							.reload(activity, 5);

					activity.puzzleSettings = PuzzleConfig
							.applyDefaultPhotoSettings(activity,
									activity.achievementManager,
									activity.puzzleSettings);

					activity.puzzleSettings.reload(activity, 0);
					Logger.debug(NemoPuzzleActivity.TAG,
							"enter default photo setting "
									+ activity.puzzleSettings.describe());
					activity.puzzleView.setPuzzleSize(activity, 6, 6,
							activity.puzzleSettings);
					activity.puzzleView.setTimerType(activity, 0,
							activity.puzzleSettings);
					activity.puzzleView.setGameType(activity, 1,
							activity.puzzleSettings);
				} else {
					activity.puzzleView.setPuzzleSize(activity, 6, 6,
							activity.puzzleSettings);
				}
				break;
			}

			// timer type
			case R.id.nemopuzzle_main_shortcut_timer_type_remained: {
				// Remained maps to timer type 1 and elapsed maps to 0, the same 0 that the size
				// cases apply.
				activity.puzzleView.setTimerType(activity, 1,
						activity.puzzleSettings);
				break;
			}
			case R.id.nemopuzzle_main_shortcut_timer_type_elapsed: {
				activity.puzzleView.setTimerType(activity, 0,
						activity.puzzleSettings);
				break;
			}

			// game type
			case R.id.nemopuzzle_main_shortcut_game_type_slide: {
				// Slide maps to game type 0 and swap maps to 1.
				activity.puzzleView.setGameType(activity, 0,
						activity.puzzleSettings);
				break;
			}
			case R.id.nemopuzzle_main_shortcut_game_type_swap: {
				activity.puzzleView.setGameType(activity, 1,
						activity.puzzleSettings);
				break;
			}

			// photo source
			case R.id.nemopuzzle_main_shortcut_image_source_default: {
				Logger.verbose(NemoPuzzleActivity.TAG,
						"Shortcut Sub click default");
				// The default source does not call setImageSource here; it starts the default
				// photo download with 0 instead.
				activity.initDownloadDefaultPhoto(0);
				break;
			}
			case R.id.nemopuzzle_main_shortcut_image_source_select: {
				// Select and random hide the default-photo views with identical arguments before
				// switching the image source to 1 or 2.
				activity.setDefaultPhotoViews(View.INVISIBLE, View.GONE,
						View.INVISIBLE, -1, View.INVISIBLE, View.INVISIBLE,
						View.INVISIBLE, true, 0);

				activity.puzzleView.setImageSource(activity, 1,
						activity.puzzleSettings);
				break;
			}
			case R.id.nemopuzzle_main_shortcut_image_source_random: {
				activity.setDefaultPhotoViews(View.INVISIBLE, View.GONE,
						View.INVISIBLE, -1, View.INVISIBLE, View.INVISIBLE,
						View.INVISIBLE, true, 0);
				activity.puzzleView.setImageSource(activity, 2,
						activity.puzzleSettings);
				break;
			}
			default: {
				Logger.warn(NemoPuzzleActivity.TAG, "Unknow sub item " + id);
			}
			}

			activity.hideShortcutPanel();

			activity.onWindowFocusChanged(true);

		} else {
			Logger.warn(NemoPuzzleActivity.TAG, "Shortcut Sub click null view or data");
		}
	}
}
