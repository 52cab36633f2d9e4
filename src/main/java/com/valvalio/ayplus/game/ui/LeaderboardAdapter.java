/*
 * Backs a list of leaderboards by wrapping each entry in a LeaderboardItem. Each row shows the
 * name, and its icon is fetched through a BitmapLoader. setLeaderboards must be called, and the
 * list notified, before rows reflect new data. Each item also keeps the total leaderboard count,
 * which click handling passes on.
 */
package com.valvalio.ayplus.game.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvalio.ayplus.R;
import com.valvalio.ayplus.game.leaderboard.Leaderboard;
import com.valvalio.ayplus.game.leaderboard.LeaderboardCollection;
import com.valvalio.ayplus.game.leaderboard.LeaderboardEntry;

import java.util.ArrayList;

/**
 * LeaderboardAdapter : View adapter for Leaderboard Collection
 */
class LeaderboardAdapter extends BaseAdapter {

    private static final String TAG = LeaderboardAdapter.class.getName();
    /**
     * Holds LeaderboardItem objects only; getView casts each element to that type.
     */
    private ArrayList items = new ArrayList();
    /**
     * These hold the widgets of the row most recently built by getView; they are not per-row
     * state.
     */
    private ImageView icon = null;
    private TextView name = null;
    private LayoutInflater inflater = null;
    private BitmapLoader imageLoader = null;
    /**
     * Set from the micro argument and passed as the last argument to getBitmapByURL for every
     * icon.
     */
    private boolean flag = false;

    /**
     * Init member varibles of LeaderboardAdapter
     */
    LeaderboardAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = new BitmapLoader(context);
    }

    // create bean for the leaderboard collection
    final void setLeaderboards(LeaderboardCollection leaderboardCollection, boolean micro) {
        this.flag = micro;
        // Replaces rather than appends, so calling this twice with the same collection does not
        // duplicate rows.
        this.items.clear();
        for (int i = 0; i < leaderboardCollection.getCount(); i++) {
            LeaderboardEntry entry = leaderboardCollection.get(i);
            // Each item records the size of the whole collection, not its own position.
            this.items.add(new LeaderboardItem(this, entry, leaderboardCollection.getCount()));
        }
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across calls to setLeaderboards.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated for every position; the passed convertView is not reused.
        convertView = this.inflater.inflate(R.layout.leaderboard_item,null);
        this.name = ((TextView) convertView.findViewById(R.id.lb_name));
        this.icon = ((ImageView) convertView.findViewById(R.id.lb_iconimage));
        this.name.setText(((LeaderboardItem) this.items.get(position)).leaderboard.getName());
        // Icon type 0 is passed here, while ScoreAdapter uses 1 for user thumbnails.
        this.imageLoader.getBitmapByURL(this.icon, ((LeaderboardItem) this.items.get(position)).leaderboard.getIconUrl(), 0, flag);
        return convertView;
    }



    /**
     * LeaderboardItem: Represents a leaderboard item
     */
    final class LeaderboardItem {
        /**
         * Holds the owning adapter instance.
         */
        final LeaderboardAdapter adapter;
        /**
         * The total number of leaderboards in the collection this item came from.
         */
        int count = 0;
        Leaderboard leaderboard = null;

        LeaderboardItem(LeaderboardAdapter adapter, Leaderboard leaderboard, int count) {
            this.adapter = adapter;
            this.leaderboard = leaderboard;
            this.count = count;
        }
    }

}
