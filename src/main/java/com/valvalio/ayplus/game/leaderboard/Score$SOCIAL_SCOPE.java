package com.valvalio.ayplus.game.leaderboard;

/**
 * Social range of a score query: WHOLE, FRIEND or SELF.
 */
public enum Score$SOCIAL_SCOPE {WHOLE, FRIEND, SELF};
