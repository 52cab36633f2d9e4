/*
 * Applies a chosen time scope: it updates the label text, records the position, closes the popup
 * and tells the tab controller which Score scope to show.
 */
package com.valvalio.ayplus.game.ui;

import android.view.View;
import android.widget.AdapterView;

import com.valvalio.ayplus.AyLog;
import com.valvalio.ayplus.game.leaderboard.Score;

/**
 * OnItemClickListener : Chose one time scope option, the collection show will change to the given time scope
 */
final class ScopeItemClickListener implements AdapterView.OnItemClickListener {
    final GameUIActivity activity;

    /**
     *  activity : current GameUIActivity instance.
     */
    ScopeItemClickListener(GameUIActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int pos, long id) {
        AyLog.info(GameUIActivity.TAG, "onItemClick");

        // timeScopeNames must be in the same order as the switch cases below, or the label and the
        // applied scope will disagree.
        this.activity.timeText.setText(this.activity.timeScopeNames[pos]);
        this.activity.timePosition=pos;
        if(this.activity.popupWindow!=null){
            this.activity.popupWindow.dismiss();
        }
        // Position 0 maps to LIFE, 1 to TODAY and 2 to WEEK; any other position changes the label
        // but not the scope.
        switch(pos){
            case 0:
                this.activity.tabController.setTimeScope(Score.TIME_SCOPE.LIFE);
                break;
            case 1:
                this.activity.tabController.setTimeScope(Score.TIME_SCOPE.TODAY);
                break;
            case 2:
                this.activity.tabController.setTimeScope(Score.TIME_SCOPE.WEEK);
                break;

        }

    }
}
