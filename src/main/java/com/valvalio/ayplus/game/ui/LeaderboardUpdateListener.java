/*
 * Checks whether the fragment's leaderboard collection is stale against a map from leaderboard id
 * to a Long server time, and stores the answer in loadRequested. If a reload is needed, it loads
 * either all leaderboards or the single one named by the static leaderboardId. If not, and an id
 * is set, it opens the first cached entry directly.
 */
package com.valvalio.ayplus.game.ui;

import com.valvalio.ayplus.AyLog;
import com.valvalio.ayplus.game.leaderboard.Leaderboard;
import com.valvalio.ayplus.game.leaderboard.LeaderboardEntry;
import com.valvalio.ayplus.game.leaderboard.OnNotifyLeaderboardUpdateListener;

import java.util.HashMap;

/**
 * OnNotifyLeaderboardUpdateListener : Callback when need to update the collection info;
 */
final class LeaderboardUpdateListener implements OnNotifyLeaderboardUpdateListener {
    final LeaderboradFragment fragment;

    /**
     *  fragment : current LeaderboradFragment instance.
     */
    LeaderboardUpdateListener(LeaderboradFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onNotifyLeaderboardUpdate(HashMap hashMap) {
        // With a null map or no collection, loadRequested keeps its earlier value.
        if (hashMap!=null&&this.fragment.collection != null) {

            // A count mismatch means leaderboards were added or removed, so a reload is forced.
            if (this.fragment.collection.getCount() == hashMap.size()) {
                for (int i=0; i<this.fragment.collection.getCount(); i++) {
                    Leaderboard leaderboard = this.fragment.collection.get(i);
                    // A missing id ends the scan with a reload request.
                    if (hashMap.get(leaderboard.getId())==null) {
                        this.fragment.loadRequested = true;
                        break;
                    } else {
                        // Example: a local time stamp of 100 and a map value of 150 forces a
                        // reload; only if all items pass does the final false stand.
                        if ((Long) hashMap.get(leaderboard.getId()) > leaderboard.getTimeStamp()) {
                            this.fragment.loadRequested = true;
                            break;
                        } else {
                            this.fragment.loadRequested = false;
                        }
                    }
                }
            } else {
                this.fragment.loadRequested = true;
            }
        }

        AyLog.info(LeaderboradFragment.TAG, "isUpdate =" + this.fragment.loadRequested);
        if (this.fragment.loadRequested) {
            AyLog.info(LeaderboradFragment.TAG, "update from server");
            try{
                // The static id decides whether the request covers one leaderboard or all of them.
                if( LeaderboradFragment.leaderboardId == null){
                    this.fragment.game.loadLeaderboard(this.fragment.loadedListener);
                }
                else{
                    this.fragment.game.loadLeaderboard(this.fragment.loadedListener,LeaderboradFragment.leaderboardId);
                }
            }
            catch (Exception e){
                // Load failures are only printed.
                e.printStackTrace();
            }
        }else if(LeaderboradFragment.leaderboardId != null){
            // This branch is reached only when no reload is needed; it opens entry 0 of the cached
            // collection directly.
            this.fragment.selectLeaderboard();
            if(this.fragment.leaderboardObjListener != null){
                LeaderboardEntry entry = this.fragment.collection.get(0);
                this.fragment.leaderboardObjListener.toLeaderBoardObj(entry, this.fragment.collection.getCount());
            }
        }

    }

}
