/*
 * Dismisses the scope popup on any key event while it is showing.
 */
package com.valvalio.ayplus.game.ui;

import android.view.KeyEvent;
import android.view.View;

final class PopupKeyListener implements View.OnKeyListener {
    final LeaderboardScopeClickListener owner;
    PopupKeyListener(LeaderboardScopeClickListener owner) {
        this.owner = owner;
    }
    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        if (owner.activity.popupWindow.isShowing()) {
            owner.activity.popupWindow.dismiss();
        }
        // Returning false lets the key event continue to other handlers, such as back handling.
        return false;
    }
}
