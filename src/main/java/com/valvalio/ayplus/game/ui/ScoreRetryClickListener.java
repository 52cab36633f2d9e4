/*
 * Retries the score load after a failure by hiding the info layout and showing the spinner.
 */
package com.valvalio.ayplus.game.ui;

import android.view.View;

/**
 * Retry: retry loading for score item
 */
final class ScoreRetryClickListener implements View.OnClickListener {
    final ScoreFragment fragment;

    /**
     *  fragment : current ScoreFragment instance.
     */
    ScoreRetryClickListener(ScoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.infoLayout.setVisibility(View.GONE);
        fragment.progressBar.setVisibility(View.VISIBLE);
        // Passes false, the same value a footer retry uses for its load-more request.
        fragment.loadMore(false);
    }
}
