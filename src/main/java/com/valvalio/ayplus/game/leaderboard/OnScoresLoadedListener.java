/*
 * Callback receiving an error code and the loaded ScoreCollection.
 */
package com.valvalio.ayplus.game.leaderboard;

public interface OnScoresLoadedListener {
    void onScoresLoaded(int errorCode, ScoreCollection result);
}
