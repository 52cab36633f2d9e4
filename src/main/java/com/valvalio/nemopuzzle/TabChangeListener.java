/*
 * Forwards each tab change, with the new tab's id, to NemoPuzzleActivity.switchRecordDialogButtons
 * for the held activity.
 */
package com.valvalio.nemopuzzle;

import android.widget.TabHost;

final class TabChangeListener implements TabHost.OnTabChangeListener {
    final NemoPuzzleActivity activity;

	TabChangeListener(NemoPuzzleActivity activity) {
		this.activity = activity;
	}

    @Override
    public final void onTabChanged(String tabId) {
        NemoPuzzleActivity.switchRecordDialogButtons(activity, tabId);
    }
}
