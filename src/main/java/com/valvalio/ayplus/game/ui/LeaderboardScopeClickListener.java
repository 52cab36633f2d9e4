/*
 * Shows the time-scope popup under the clicked button. The popup's view, list and window are built
 * on the first click and stored on the activity, then reused on later clicks. Each click
 * re-registers the touch, item-click and key listeners that dismiss the popup or apply the chosen
 * scope.
 */
package com.valvalio.ayplus.game.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.valvalio.ayplus.R;

/**
 * LeaderboardScopeClickListener : Click the time scope button, a popupwindow will show up
 * There are three options to choose : Life/Day/Week
 */
final class LeaderboardScopeClickListener implements View.OnClickListener {
    final GameUIActivity activity;

    /**
     *  activity : current GameUIActivity instance.
     */
    LeaderboardScopeClickListener(GameUIActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {

        // Built once; later clicks reuse the same window and list.
        if (this.activity.popupWindow == null) {
            LayoutInflater inflater = this.activity.getLayoutInflater();
            View popUpView = inflater.inflate(R.layout.leaderboard_popupmenu, null);

            this.activity.popupList=(ListView) popUpView.findViewById(R.id.timescope_list);
            this.activity.popupList.setAdapter(this.activity.popupAdapter);
            this.activity.popupList.setFocusable(false);
            this.activity.popupList.setFocusableInTouchMode(true);

            // The popup is as wide as the anchor button, 300 pixels tall and focusable.
            this.activity.popupWindow = new PopupWindow(popUpView,
                    view.getWidth(),300, true);
        }

        this.activity.popupWindow.setFocusable(true);
        this.activity.popupWindow.setOutsideTouchable(true);
        // The y-offset is half the height difference between title bar and button; for example, a
        // 120-pixel title and an 80-pixel button give 20.
        this.activity.popupWindow.showAsDropDown(view, 0,
                (int) ((this.activity.titleLayout.getHeight() - view.getHeight()) * 0.5));
        // touching the popup content dismisses the popup
        this.activity.popupWindow.getContentView().setOnTouchListener(new PopupTouchListener(this));


        // Item clicks go to the activity's shared listener, which applies the chosen scope.
        this.activity.popupList.setOnItemClickListener(this.activity.itemClickListener);


        // Any key event on the list closes the popup.
        this.activity.popupList.setOnKeyListener(new PopupKeyListener(this));
    }
}
