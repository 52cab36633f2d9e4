package com.valvalio.ayplus.game.ui;

/**
 * LoadMoreListener: Listener to handle loading of load-more items, when the user scrolls to the bottom
 * of the list.
 */
final class ScoreLoadMoreListener implements ScoreAdapter.LoadMoreListener {
    final ScoreFragment fragment;

    /**
     *  fragment : current ScoreFragment instance.
     */
    ScoreLoadMoreListener(ScoreFragment fragment) {
        this.fragment = fragment;
    }


    /**
     * Paging is skipped in around-me mode. Otherwise the fragment loads the next page.
     */
    @Override
    public final void onLoadMore(boolean autoLoad) {
        if (!fragment.isAroundMe) {
            fragment.loadMore(autoLoad);
        }
    }
}
