/*
 * Callback receiving an error code and the submission's UserResultScore.
 */
package com.valvalio.ayplus.game.leaderboard;

public interface OnScoreSubmittedListener {
	void onScoreSubmitted(int errorCode, UserResultScore result);
}
