/*
 * Callback receiving an error code and the loaded LeaderboardCollection.
 */
package com.valvalio.ayplus.game.leaderboard;

public interface OnLeaderboardLoadedListener {
	
	public void onLeaderboardLoaded(int errorCode, LeaderboardCollection result);
}
