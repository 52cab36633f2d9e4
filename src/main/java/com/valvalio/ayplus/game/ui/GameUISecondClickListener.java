package com.valvalio.ayplus.game.ui;

import android.view.View;

/**
 * OnClickListener : delegates the click to GameUIActivity.handleBack().
 */
final class GameUISecondClickListener implements View.OnClickListener {
    final GameUIActivity activity;

    // activity : The current activity.
    GameUISecondClickListener(GameUIActivity activity) {
        this.activity = activity;
    }

    /**
     * Same as the first listener: every click goes to handleBack, whichever view fired it.
     */
    @Override
    public final void onClick(View view) {
        activity.handleBack();
    }
}
