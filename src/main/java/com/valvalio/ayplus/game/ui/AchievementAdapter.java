/*
 * Keeps a copied list of achievements and binds each one to a reused list row, as a BaseAdapter
 * for a list view. setCollection fills the list and records whether the data came from the server,
 * and getView reads that flag on every icon load. Each row takes its name, description and icon
 * from the achievement's status. Accumulative types also show a clamped progress bar, a count and
 * a percentage. getUnlockedCount and formatPercent are helpers that work on the same list and on
 * those percentages.
 */
package com.valvalio.ayplus.game.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvalio.ayplus.R;
import com.valvalio.ayplus.game.achievement.Achievement;
import com.valvalio.ayplus.game.achievement.AchievementCollection;

import java.util.ArrayList;
import java.util.Locale;

/**
 * AchievementAdapter : View adapter for achievement collection.
 * Hidden achievements show the hidden text and icon, accumulative ones their count and progress.
 */
class AchievementAdapter extends BaseAdapter {

    private static final String TAG = AchievementAdapter.class.getName();
    /**
     * Raw list holding only Achievement objects copied from the collection, which is why every
     * read casts.
     */
    private ArrayList items = new ArrayList();
    private Context context = null;
    private LayoutInflater inflater = null;
    private BitmapLoader imageLoader = null;
    /**
     * True when the collection came from the server; icons are then fetched again (isCover).
     */
    private boolean flag = false;

    AchievementAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = new BitmapLoader(context);
    }

    /**
     * Clears and refills the list in collection index order, so an empty collection leaves an
     * empty adapter; fromServer is kept and passed unchanged to every icon load in getView.
     */
    final void setCollection(AchievementCollection collection, boolean fromServer) {
        this.flag = fromServer;
        this.items.clear();
        for (int i = 0; i < collection.getCount(); i++) {
            this.items.add(collection.get(i));
        }
    }

    /**
     * Number of achievements with status unlocked.
     */
    final int getUnlockedCount() {
        int count = 0;
        for (int i = 0; i < this.items.size(); i++) {
            if (((Achievement) this.items.get(i)).getCurrentStatus() == Achievement.STATUS_UNLOCKED) {
                count++;
            }
        }
        return count;
    }

    /**
     * For example 25.0 gives "25%" and 33.33 gives "33.3%".
     */
    static String formatPercent(double per) {
        if (per == Math.floor(per)) {
            return String.format(Locale.US, "%d%%", (long) per);
        }
        // Locale.US keeps the decimal separator a dot whatever the device locale is.
        return String.format(Locale.US, "%.1f%%", per);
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
        // The id is just the position, so ids are not stable across setCollection calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so getView sets every text, icon and visibility on each call; a
        // branch that skipped one would leave the previous achievement's value showing.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.achievement_item, null);
        }
        Achievement achievement = (Achievement) this.items.get(position);
        ImageView icon = (ImageView) convertView.findViewById(R.id.achm_iconimage);
        ImageView unlockIcon = (ImageView) convertView.findViewById(R.id.achm_unlockicon);
        TextView name = (TextView) convertView.findViewById(R.id.achm_displayname);
        TextView description = (TextView) convertView.findViewById(R.id.achm_discription);
        TextView text = (TextView) convertView.findViewById(R.id.achm_text);
        ProgressBar progress = (ProgressBar) convertView.findViewById(R.id.achm_progress);
        TextView progressText = (TextView) convertView.findViewById(R.id.achm_progress_text);

        int status = achievement.getCurrentStatus();
        if (status == Achievement.STATUS_HIDDEN) {
            name.setText(this.context.getString(R.string.hide_achievement));
            description.setText(this.context.getString(R.string.hide_discription));
            // No URL is passed for hidden achievements, only the hidden icon type, so their own
            // icons are never requested.
            this.imageLoader.getBitmapByURL(icon, null, BitmapLoader.ICON_TYPE_ACHIEVEMENT_HIDE, flag);
        } else {
            name.setText(achievement.getName());
            description.setText(achievement.getDescription());
            if (status == Achievement.STATUS_UNLOCKED) {
                this.imageLoader.getBitmapByURL(icon, achievement.getUnlockIconUrl(),
                        BitmapLoader.ICON_TYPE_ACHIEVEMENT_UNLOCK, flag);
            } else {
                this.imageLoader.getBitmapByURL(icon, achievement.getDisplayIconUrl(),
                        BitmapLoader.ICON_TYPE_ACHIEVEMENT_LOCK, flag);
            }
        }
        // The small award icon marks an unlocked achievement.
        if (status == Achievement.STATUS_UNLOCKED) {
            unlockIcon.setImageResource(R.drawable.award_icon_unlock);
            unlockIcon.setVisibility(View.VISIBLE);
        } else {
            unlockIcon.setVisibility(View.INVISIBLE);
        }

        // Accumulative achievements count up to fullCount (or requestCount).
        int full = 0;
        // full stays 0 for every other type, and the zero check below then hides all progress
        // views.
        if (achievement.getType() == Achievement.TYPE_FULL_ACCUMULATIVE) {
            full = achievement.getFullCount();
        } else if (achievement.getType() == Achievement.TYPE_REQUEST_ACCUMULATIVE) {
            full = achievement.getRequestCount();
        }
        if (status != Achievement.STATUS_HIDDEN && full > 0) {
            // Unlocked rows always show full progress. Otherwise the count is clamped, so with
            // full 10 a current count of 4 gives "4/10" and "40%", and 15 gives "10/10" and
            // "100%". The 100d keeps the division in double, so 1 of 3 gives "33.3%" rather than
            // 0.
            int current = status == Achievement.STATUS_UNLOCKED ? full : Math.min(achievement.getCurrentCount(), full);
            progress.setMax(full);
            progress.setProgress(current);
            progressText.setText(current + "/" + full);
            text.setText(formatPercent(current * 100d / full));
            progress.setVisibility(View.VISIBLE);
            progressText.setVisibility(View.VISIBLE);
            text.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so hidden and non-accumulative rows take no space for
            // progress.
            progress.setVisibility(View.GONE);
            progressText.setVisibility(View.GONE);
            text.setVisibility(View.GONE);
        }
        return convertView;
    }
}
