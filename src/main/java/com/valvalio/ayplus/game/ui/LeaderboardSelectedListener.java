package com.valvalio.ayplus.game.ui;

import com.valvalio.ayplus.game.leaderboard.Leaderboard;

/**
 * LeaderBoardObjListenerLinstener : when selected a specific leaderboard, this class will handle something like update the content
 */
final class LeaderboardSelectedListener implements LeaderboradFragment.OnLeaderBoardObjLinstener {
    final GameUIActivity activity;

    /**
     *  activity : current GameUIActivity instance.
     */
    LeaderboardSelectedListener(GameUIActivity activity) {
        this.activity = activity;
    }

    /**
     * The content is reset and title visibility updated first. Then the collection size is stored
     * and the chosen board is shown.
     */
    @Override
    public final void toLeaderBoardObj(Leaderboard board, int leaderboardCount) {
        this.activity.resetContent();
        this.activity.updateTitleVisibility();
        this.activity.leaderboardCount = leaderboardCount;
        this.activity.showLeaderboard(board);
    }
}
