/*
 * Decides whether the fragment's achievement collection is stale by comparing it with a map from
 * achievement id to a Long server time, and reloads from the game service if so. The result is
 * kept in the fragment's loadingFromServer flag. The reload reports back through the fragment's
 * loadListener.
 */
package com.valvalio.ayplus.game.ui;

import com.valvalio.ayplus.AyLog;
import com.valvalio.ayplus.game.achievement.Achievement;
import com.valvalio.ayplus.game.achievement.OnNotifyAchievementUpdateListener;

import java.util.HashMap;

/**
 * OnNotifyAchievementUpdateListener : Callback when need to update the collection info;
 */
final class AchievementUpdateListener implements OnNotifyAchievementUpdateListener {
    final AchievementFragment fragment;

    /**
     *  fragment : current AchievementFragment instance.
     */
    AchievementUpdateListener(AchievementFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onNotifyAchievementUpdate(HashMap hashMap) {
        // With a null map or no collection, loadingFromServer keeps whatever value it already had.
        if (hashMap!=null&&this.fragment.collection != null) {
            // A different number of entries means the set changed, so a reload is needed without
            // checking items.
            if (this.fragment.collection.getCount() == hashMap.size()) {
                for (int i=0; i<this.fragment.collection.getCount(); i++) {
                    Achievement achievement = this.fragment.collection.get(i);
                    // An id missing from the map means the server set differs, so the loop stops
                    // and requests a reload.
                    if (hashMap.get(achievement.getId())==null) {
                        this.fragment.loadingFromServer = true;
                        break;
                    } else {
                        // Example: a local modified time of 100 and a map value of 150 sets the
                        // flag and stops; only if every item passes does the last false stand.
                        if ((Long) hashMap.get(achievement.getId()) > achievement.getModifiedTime()) {
                            this.fragment.loadingFromServer = true;
                            break;
                        } else {
                            this.fragment.loadingFromServer = false;
                        }
                    }
                }
            } else {
                this.fragment.loadingFromServer = true;
            }
        }


        AyLog.info(AchievementFragment.TAG, "isUpdate =" + this.fragment.loadingFromServer);
        if (this.fragment.loadingFromServer) {
            AyLog.info(AchievementFragment.TAG, "update from server");
            try {
                // Load failures are only printed, and the current display stays as it is.
                this.fragment.game.loadAchievement(this.fragment.loadListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
