/*
 * Retries a failed leaderboard load by hiding the info layout and showing the spinner.
 */
package com.valvalio.ayplus.game.ui;

import android.view.View;

/**
 * Retry: retry loading for leaderboard;
 */
final class LeaderboardRetryListener implements View.OnClickListener {
    final LeaderboradFragment fragment;

    /**
     *  fragment : current LeaderboardFragment instance.
     */
    LeaderboardRetryListener(LeaderboradFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.infoLayout.setVisibility(View.GONE);
        this.fragment.progressBar.setVisibility(View.VISIBLE);
        // The view changes come first so the spinner is visible while loadData runs.
        this.fragment.loadData();
    }

}
