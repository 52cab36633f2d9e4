/*
 * Handles the result of a leaderboard load for LeaderboradFragment. On success, it replaces the
 * cached rows for the fragment's collectionName in GameDataBase. A single leaderboard is then
 * opened directly, while several are listed. On failure, it mirrors the achievement handling: the
 * spinner is hidden, and the retry info layout appears only when nothing was loaded from the
 * database.
 */
package com.valvalio.ayplus.game.ui;

import android.view.View;

import com.valvalio.ayplus.AyLog;
import com.valvalio.ayplus.game.leaderboard.LeaderboardCollection;
import com.valvalio.ayplus.game.leaderboard.LeaderboardEntry;
import com.valvalio.ayplus.game.leaderboard.OnLeaderboardLoadedListener;

/**
 * OnLeaderboardLoadedListener Callback for leaderboard collection
 */
final class LeaderboardLoadedListener implements OnLeaderboardLoadedListener {
    final LeaderboradFragment fragment;

    /**
     *  fragment : current LeaderboardFragment instance.
     */
    LeaderboardLoadedListener(LeaderboradFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public final void onLeaderboardLoaded(int status, LeaderboardCollection collection) {

        // A status of 0 means success; any other value takes the error branch.
        if (status == 0) {

            AyLog.info(LeaderboradFragment.TAG, "Load success! size : " + collection.getCount());
            // load from server, save data to db
            if(this.fragment.getActivity()!= null){
                if(this.fragment.database == null){
                    this.fragment.database = new GameDataBase(this.fragment.getActivity());
                }
                GameDataBase.DatabaseHelper myDbHelper = this.fragment.database.getDatabaseHelper();
                // Only rows under this collectionName are removed before saving, so other
                // collections stay cached.
                GameDataBase.removeLeaderboard(myDbHelper, this.fragment.collectionName);
                GameDataBase.saveLeaderboard(myDbHelper, collection, this.fragment.locale,this.fragment.collectionName);
            }

            // With exactly one leaderboard, the list is skipped and that board is opened at once,
            // with a count of 1.
            if (collection.getCount() == 1) {
                this.fragment.selectLeaderboard();
                if(this.fragment.leaderboardObjListener != null){
                    LeaderboardEntry entry = collection.get(0);
                    this.fragment.leaderboardObjListener.toLeaderBoardObj(entry, collection.getCount());
                }
            } else {
                this.fragment.showCollection(collection);
            }

        } else {
            this.fragment.progressBar.setVisibility(View.GONE);
            // When cached rows are already visible, they stay and only the spinner is hidden.
            if (!this.fragment.loadedFromDb) {
                this.fragment.listView.setVisibility(View.GONE);
                this.fragment.infoLayout.setVisibility(View.VISIBLE);
            }

            AyLog.info(LeaderboradFragment.TAG, "Load Error!");
        }
    }
}
