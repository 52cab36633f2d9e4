package com.valvalio.ayplus.game.ui;

import android.view.View;
import android.widget.AdapterView;

import com.valvalio.ayplus.game.ui.LeaderboardAdapter.LeaderboardItem;

/**
 * OnItemClickListener : When user select one specific rank data, a new page shows up with more details
 */
final class LeaderboardItemClickListener implements AdapterView.OnItemClickListener {
    final LeaderboradFragment fragment;

    /**
     *  fragment : current LeaderboardFragment instance
     */
    LeaderboardItemClickListener(LeaderboradFragment fragment){
        this.fragment = fragment;
    }

    /**
     * pos must index the adapter's items. The item's leaderboard and collection size are passed
     * on. Nothing happens if there is no leaderboardObjListener.
     */
    @Override
    public final void onItemClick(AdapterView adapterView, View view, int pos, long id) {

        LeaderboardItem item = (LeaderboardItem) this.fragment.adapter.getItem(pos);
        if(this.fragment.leaderboardObjListener != null){
            this.fragment.leaderboardObjListener.toLeaderBoardObj(item.leaderboard,item.count);
        }
    }
}
