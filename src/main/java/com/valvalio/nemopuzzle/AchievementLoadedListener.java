/*
 * Receives the achievement load callback, logs the response code and collection, and passes both
 * unchanged to the helper's handleLoadResult; this class adds no checks of its own.
 */
package com.valvalio.nemopuzzle;

import com.valvalio.ayplus.game.achievement.AchievementCollection;
import com.valvalio.ayplus.game.achievement.OnAchievementLoadedListener;

final class AchievementLoadedListener implements OnAchievementLoadedListener {

	final AchievementHelper listener;
	
	AchievementLoadedListener(final AchievementHelper listener) {
		this.listener = listener;
	}
	
	@Override
	public final void onAchievementLoaded(final int responseCode, final AchievementCollection result) {
		Logger.debug(AchievementHelper.TAG, "on achievement loaded " + responseCode + ", " + result);
		listener.handleLoadResult(responseCode, result);
	}
}
