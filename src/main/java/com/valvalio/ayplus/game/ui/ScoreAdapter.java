/*
 * Shows pages of scores with an optional trailing load-more row. appendScores builds ScoreListItem
 * rows from each ScoreCollection. When a full page arrives after the first load, it adds a footer
 * item. Binding that footer asks the LoadMoreListener for the next page. The footer's retry click
 * and updateLoadingState switch it between spinner and retry views, and the next bind then
 * triggers another load.
 */
package com.valvalio.ayplus.game.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvalio.ayplus.AyLog;
import com.valvalio.ayplus.R;
import com.valvalio.ayplus.game.leaderboard.Score;
import com.valvalio.ayplus.game.leaderboard.ScoreCollection;

import java.util.ArrayList;

/**
 * ScoreAdapter : View adapter for scores collection.
 */
class ScoreAdapter extends BaseAdapter {

    private static final String TAG = ScoreAdapter.class.getName();
    /**
     * Holds ScoreListItem objects: type 0 for a score row and type 1 for the load-more footer.
     */
    private ArrayList items = new ArrayList();
    private LayoutInflater inflater = null;
    private BitmapLoader imageLoader = null;
    /**
     * Receives onLoadMore when the footer is bound; if it is null, no further pages are requested.
     */
    ScoreAdapter.LoadMoreListener listener = null;
    /**
     * True while a footer is present and another page is expected.
     */
    boolean loading = false;
    /**
     * The page size a full page is compared against to decide whether more may follow.
     */
    private int pageSize = 0;
    /**
     * The value passed to the next onLoadMore call; the retry click sets it to false for one call.
     */
    boolean autoLoad = true;
    /**
     * One click listener is shared by every footer view this adapter inflates.
     */
    private View.OnClickListener retryListener = new ScoreLoadMoreClickListener(this);

    ScoreAdapter(Context context, int pageSize) {
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = new BitmapLoader(context, 3);
        this.pageSize = pageSize;
    }


    final void setLoadMoreListener(ScoreAdapter.LoadMoreListener listener) {
        this.listener = listener;
    }

    /**
     * Add scoresCollection to current scores.
     *
     * @param firstLoad  Whether it's the first time loading this collection.
     * @param scores     Scores track the score information.
     * @param scoreCount The current loaded scores number.
     */
    final void appendScores(boolean firstLoad, ScoreCollection scores, int scoreCount) {
        // A first load, or a scoreCount of 0, starts the list over; otherwise an existing trailing
        // footer is removed so new scores follow the last score.
        if (scoreCount == 0 || firstLoad) {
            this.items.clear();
        } else if (this.getCount() > 0
                && ((ScoreAdapter.ScoreListItem) this.items.get(this.getCount() - 1)).type == 1) {
            this.items.remove(this.getCount() - 1);
        }
        for (int i = 0; i < scores.getCount(); i++) {
            Score score = scores.get(i);
            AyLog.info(TAG, "onScoresLoaded, score Name" + score.getUserName());
            this.items.add(new ScoreAdapter.ScoreListItem(this, score.getUserName(), score.getFormattedValue(), score.getRank(), score.getUserThumbnailUrl(), score.IsScoreOwner()));
        }
        // A full page after the first load suggests more exist; for example, with pageSize 20, a
        // page of 20 adds a footer and a page of 13 does not. A first load never adds one.
        if (!firstLoad && scores.getCount() == pageSize) {
            this.loading = true;
        } else {
            this.loading = false;
        }
        if (this.loading) {
            this.items.add(new ScoreAdapter.ScoreListItem(this));
        }
    }

    /**
     * Only clears the flag; a footer already in items stays until the next appendScores.
     */
    public final void resetLoadMore() {
        this.loading = false;
    }

    /**
     * Disable load more.
     */
    public final void disableLoadMore() {
        this.loading = false;
    }

    /**
     * Acts only when the last item is a footer; the list must not be empty here.
     */
    public final void updateLoadingState(boolean loaded) {
        if (((ScoreAdapter.ScoreListItem) this.items.get(this.items.size() - 1)).type == 1) {
            ((ScoreAdapter.ScoreListItem) this.items.get(this.items.size() - 1)).loaded = loaded;
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return (items.size());
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * There are two view types, matching type values 0 and 1, so a recycled view always comes from
     * a row of the same kind.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return ((ScoreListItem) this.items.get(position)).type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ScoreAdapter.ScoreListItem item = (ScoreAdapter.ScoreListItem) getItem(position);
        // Rows are inflated only when there is no view to recycle; footers get the retry listener
        // when they are first created.
        if (convertView == null) {
            switch (this.getItemViewType(position)) {
                case 0:
                    convertView = this.inflater.inflate(R.layout.score_item, null);
                    break;
                case 1:
                    convertView = this.inflater.inflate(R.layout.item_loading, null);
                    convertView.findViewById(R.id.item_retry).setOnClickListener(this.retryListener);
                    break;
                default:
                    break;
            }
        }
        switch (this.getItemViewType(position)) {
            case 0:
                TextView score_name = (TextView) convertView.findViewById(R.id.score_name);
                TextView score_value = (TextView) convertView.findViewById(R.id.score_value);
                TextView score_rank = (TextView) convertView.findViewById(R.id.score_rank);

                ImageView score_icon = (ImageView) convertView.findViewById(R.id.score_icon);
                ImageView king_icon = (ImageView) convertView.findViewById(R.id.king_icon);
                AyLog.info(TAG, "onScoresLoaded, score Name2 " + ((ScoreAdapter.ScoreListItem) this.items.get(position)).userName);
                score_name.setText(item.userName);
                score_value.setText(((ScoreAdapter.ScoreListItem) this.items.get(position)).formattedValue);

                long rank = item.rank;
                score_rank.setText(String.valueOf(rank));

                // Ranks 1 to 3 show the crown icon; INVISIBLE keeps its space so the other rows
                // stay aligned.
                if (rank == 1 || rank == 2 || rank == 3) {
                    king_icon.setVisibility(View.VISIBLE);
                } else {
                    king_icon.setVisibility(View.INVISIBLE);
                }
                // Recycled views carry the previous row's background, so both branches set it
                // explicitly.
                if (item.owner) {
                    convertView.setBackgroundResource(R.color.game_score_item_for_owner);
                } else {
                    convertView.setBackgroundResource(R.color.game_score_item);
                }

                // Thumbnails are requested with type 1, while LeaderboardAdapter uses 0 for its
                // icons.
                imageLoader.getBitmapByURL(score_icon, ((ScoreAdapter.ScoreListItem) this.items.get(position)).thumbnailUrl, 1, false);
                break;
            case 1:
                // loaded true shows the info layout with the retry view; false shows the spinner.
                if (item.loaded) {
                    convertView.findViewById(R.id.item_info_layout).setVisibility(View.VISIBLE);
                    convertView.findViewById(R.id.item_loading).setVisibility(View.GONE);
                } else {
                    convertView.findViewById(R.id.item_info_layout).setVisibility(View.GONE);
                    convertView.findViewById(R.id.item_loading).setVisibility(View.VISIBLE);
                }
            default:
                break;
        }

        // Binding the last row while loading, with its loaded flag false, requests the next page;
        // autoLoad then resets to true, so a false from a retry applies to only one request.
        if (this.loading && !item.loaded && position == (this.getCount() - 1) && this.listener != null) {
            this.listener.onLoadMore(this.autoLoad);
            this.autoLoad = true;
        }

        return convertView;
    }



    /**
     * LoadMoreListener: Listener to handle loading of load-more items, when the user scrolls to the bottom of the list.
     */
    interface LoadMoreListener {

        void onLoadMore(boolean autoLoad);
    }

    /**
     * ScoreListItem: Represents score item for display in the score list.
     */
    final class ScoreListItem {
        /**
         * Holds the owning adapter instance.
         */
        final ScoreAdapter adapter;
        /**
         * 0 for a score row, 1 for the footer; this value is used as the view type.
         */
        int type = 0;
        /**
         * Used only by the footer: true shows the info layout, false shows the spinner.
         */
        boolean loaded = false;
        String userName = null;
        String thumbnailUrl = null;
        long reserved = 0;
        String formattedValue = null;
        long rank = 0;
        boolean owner = false;

        ScoreListItem(ScoreAdapter adapter, String userName, String formattedValue, long rank, String thumbnailUrl, boolean owner) {
            this.adapter = adapter;
            this.type = 0;
            this.userName = userName;
            this.thumbnailUrl = thumbnailUrl;
            this.formattedValue = formattedValue;
            this.rank = rank;
            this.owner = owner;
        }

        /**
         * Builds the footer item; its score fields keep their defaults.
         */
        ScoreListItem(ScoreAdapter adapter) {
            this.adapter = adapter;
            this.type = 1;
        }
    }

}
