/*
 * Closes the scope popup on any touch of its content.
 */
package com.valvalio.ayplus.game.ui;

import android.view.MotionEvent;
import android.view.View;

final class PopupTouchListener implements View.OnTouchListener {
    final LeaderboardScopeClickListener owner;
    PopupTouchListener(LeaderboardScopeClickListener owner) {
        this.owner = owner;
    }
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        owner.activity.popupWindow.setFocusable(false);
        owner.activity.popupWindow.dismiss();
        // Returning true consumes the touch so the popup's children do not receive it.
        return true;
    }
}
