/*
 * Handles a click on a footer's retry view: it sets the footer back to its spinner and marks the
 * next load-more as a manual one.
 */
package com.valvalio.ayplus.game.ui;

import android.view.View;

final class ScoreLoadMoreClickListener implements View.OnClickListener {
    final ScoreAdapter adapter;

    ScoreLoadMoreClickListener(ScoreAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        if ((adapter.loading) && (adapter.listener != null)) {
            // With autoLoad false, updateLoadingState refreshes the list; rebinding the footer
            // then calls onLoadMore(false), after which autoLoad returns to true.
            adapter.autoLoad = false;
            adapter.updateLoadingState(false);
        }
    }
}
