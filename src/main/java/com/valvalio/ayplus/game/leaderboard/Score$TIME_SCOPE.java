package com.valvalio.ayplus.game.leaderboard;

/**
 * Time window of a score; UserResultScore keeps one value per window.
 */
public enum Score$TIME_SCOPE {LIFE, WEEK, TODAY};
