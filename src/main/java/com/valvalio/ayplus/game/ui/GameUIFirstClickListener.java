package com.valvalio.ayplus.game.ui;

import android.view.View;

/**
 * OnClickListener : delegates the click to GameUIActivity.handleBack().
 */
final class GameUIFirstClickListener implements
        View.OnClickListener {
    final GameUIActivity activity;

    // activity : The current activity.
    GameUIFirstClickListener(GameUIActivity activity) {
        this.activity = activity;
    }

    /**
     * Any click on the attached view is treated as back. The view argument is not used.
     */
    @Override
    public final void onClick(View view) {
        activity.handleBack();
    }
}
