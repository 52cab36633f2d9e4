/*
 * Callback receiving a HashMap of new modification times.
 */
package com.valvalio.ayplus.game.leaderboard;

import java.util.HashMap;

public interface OnNotifyLeaderboardUpdateListener {

	public void onNotifyLeaderboardUpdate(HashMap newModifiedtimes);
	
}
