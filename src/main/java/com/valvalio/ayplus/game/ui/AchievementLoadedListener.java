/*
 * Handles the result of an achievement load request by updating the shared AchievementFragment's
 * views and cache. On success with entries, the collection replaces the cached achievements in
 * GameDataBase and is then displayed. On an empty success, the spinner and header are hidden. On
 * failure, the spinner is hidden, and the retry info layout replaces the list only when nothing
 * was shown from the database.
 */
package com.valvalio.ayplus.game.ui;

import android.view.View;

import com.valvalio.ayplus.AyLog;
import com.valvalio.ayplus.game.achievement.AchievementCollection;
import com.valvalio.ayplus.game.achievement.OnAchievementLoadedListener;

/**
 * OnAchievementLoadedListener : Callback when a load request for a collection has completed;
 */
final class AchievementLoadedListener implements OnAchievementLoadedListener {
    final AchievementFragment fragment;

    /**
     *  fragment : current AchievementFragment instance.
     */
    AchievementLoadedListener(AchievementFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAchievementLoaded(int status, AchievementCollection achievementCollection) {
        // A status of 0 means success; any other value takes the error branch.
        if (status == 0) {
            AyLog.info(AchievementFragment.TAG, "Load success! size : " + achievementCollection.getCount());
            // An empty result hides the header, its divider and the spinner, and neither caches
            // nor shows anything.
            if (achievementCollection.getCount() == 0) {
                this.fragment.headView.setVisibility(View.GONE);
                this.fragment.listView.setHeaderDividersEnabled(false);
                this.fragment.progressBar.setVisibility(View.GONE);
            } else {
                // load from internet, save to db
                if (this.fragment.getActivity() != null) {
                    // The database wrapper is created lazily and kept on the fragment for later
                    // calls.
                    if (this.fragment.dataBase == null) {
                        this.fragment.dataBase = new GameDataBase(this.fragment.getActivity());
                    }

                    GameDataBase.DatabaseHelper myDbHelper = this.fragment.dataBase.getDatabaseHelper();
                    // The old rows are removed before the new ones are saved, so the cache holds
                    // only this latest collection.
                    GameDataBase.removeAchievements(myDbHelper);
                    GameDataBase.saveAchievement(myDbHelper, achievementCollection, this.fragment.userKey, this.fragment.locale);
                }

                this.fragment.showCollection(achievementCollection);
            }
        } else {
            this.fragment.progressBar.setVisibility(View.GONE);
            // If cached rows are already on screen, they stay visible and only the spinner goes
            // away.
            if (!this.fragment.loadedFromDb) {
                this.fragment.listView.setVisibility(View.GONE);
                this.fragment.infoLayout.setVisibility(View.VISIBLE);
            }
            AyLog.info(AchievementFragment.TAG, "Load Error!");
        }
    }

}
