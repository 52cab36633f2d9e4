/*
 * Restarts the achievement load when the retry view is clicked: the header, its divider and the
 * info layout are hidden, and the spinner is shown before loadCollection runs.
 */
package com.valvalio.ayplus.game.ui;

import android.view.View;

/**
 * AchievementRetryListener : click retry button
 */
final class AchievementRetryListener implements View.OnClickListener {
    final AchievementFragment fragment;

    /**
     *  fragment : current AchievementFragment instance.
     */
    AchievementRetryListener(AchievementFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.headView.setVisibility(View.GONE);
        this.fragment.listView.setHeaderDividersEnabled(false);
        this.fragment.infoLayout.setVisibility(View.GONE);
        this.fragment.progressBar.setVisibility(View.VISIBLE);
        this.fragment.loadCollection();
    }
}
