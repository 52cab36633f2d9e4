package com.valvalio.ayplus.game.ui;

import android.widget.CompoundButton;

/**
 * Whether only need show the rank data near me ?
 */
final class GameUIToggleListener implements CompoundButton.OnCheckedChangeListener {
    final GameUIActivity activity;

    // activity : The current activity.
    GameUIToggleListener(GameUIActivity activity) {
        this.activity = activity;
    }

    /**
     * Copies the toggle state into isAroundMe and passes it to the tab controller, so both agree
     * after each change.
     */
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            this.activity.isAroundMe = true;
        } else {
            this.activity.isAroundMe = false;
        }
        this.activity.tabController.setAroundMe(this.activity.isAroundMe);
    }
}
