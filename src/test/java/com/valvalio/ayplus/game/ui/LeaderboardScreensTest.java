/*
 * Checks the leaderboard screens over several game.launchLeaderboards calls with one guest and 30
 * other players. The first launch lists the boards from the server and caches them under "AllLB".
 * Opening a board pages its scores, switches tabs, time scope and the Me filter, then survives
 * Back and a rotation. A launch for one board opens on the requested tab and scope, and a last
 * launch is served from the cache.
 */
package com.valvalio.ayplus.game.ui;

import static com.valvalio.ayplus.Await.awaitTicking;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.CheckBox;

import com.valvalio.ayplus.R;
import com.valvalio.ayplus.ShadowAYPLUSUtil;
import com.valvalio.ayplus.game.AYPLUSGame;
import com.valvalio.ayplus.game.GameResults;
import com.valvalio.ayplus.game.leaderboard.Score.SOCIAL_SCOPE;
import com.valvalio.ayplus.game.leaderboard.Score.TIME_SCOPE;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;


/** GameUIActivity as the game's launchLeaderboards calls start it, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAYPLUSUtil.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LeaderboardScreensTest {

    @Test
    public void leaderboardListScoreTabsTimeScopeAndAroundMe() throws Exception {
        AYPLUSGame game = GameResults.game();
        for (int i = 0; i < 30; i++) {
            // Scores run from 10000 to 39000 in steps of 1000. Sixteen of them (10000 to 25000)
            // beat 25500, so the guest ranks 17.
            GameResults.otherPlayer(String.valueOf(9000 + i), Screens.BOARD_3X3, 10000 + 1000 * i);
        }
        boolean[] submitted = new boolean[1];
        game.submitScoreAsync((code, r) -> submitted[0] = true, Screens.BOARD_3X3, 25500);
        awaitTicking(() -> submitted[0]);

        game.launchLeaderboards(false);
        ActivityController<GameUIActivity> controller = Screens.launched();
        GameUIActivity ui = controller.get();
        LeaderboradFragment list = (LeaderboradFragment) Screens.page(ui, 0);
        // The four boards arrive from the server, and then the same four are in the database.
        awaitTicking(() -> list.adapter.getCount() == 4);
        assertFalse(list.loadedFromDb);
        assertEquals(4, GameDataBase.loadLeaderboard(list.database.getDatabaseHelper(), "AllLB").getCount());
        Screens.picture(ui, "gameui-leaderboards");

        // Clicking row 0 opens that board with the whole-board page at index 0 and the friends
        // page at index 1.
        list.listView.performItemClick(null, 0, 0);
        ScoreFragment whole = (ScoreFragment) Screens.page(ui, 0);
        ScoreFragment friends = (ScoreFragment) Screens.page(ui, 1);
        awaitTicking(() -> whole.adapter != null && whole.adapter.getCount() > 1);
        int pageSize = ReflectionHelpers.getField(whole, "pageSize");
        // The first page shows pageSize plus one entries.
        assertEquals(pageSize + 1, whole.adapter.getCount());
        whole.listView.setSelection(pageSize);
        // Selecting the row at pageSize loads the next page, growing the list to 2 × pageSize + 1.
        awaitTicking(() -> whole.adapter.getCount() == 2 * pageSize + 1);
        ui.tabController.selectTab(1);
        // The friends tab holds only the guest's own score.
        awaitTicking(() -> friends.adapter != null && friends.adapter.getCount() == 1);
        Screens.frame(ui);
        ViewGroup tabs = ui.findViewById(R.id.lb_tab_widget_layout);   // "All" and "Friends" side by side, each tall and wide enough to tap
        for (int i = 0; i < 2; i++) {
            assertEquals(tabs.getHeight(), tabs.getChildAt(i).getHeight());
            // Each tab fills the strip's height and takes at least a third of its width.
            assertTrue(tabs.getChildAt(i).getWidth() >= tabs.getWidth() / 3);
        }

        ui.timeText.performClick();
        assertTrue(ui.popupWindow.isShowing());
        ui.popupList.performItemClick(null, 2, 2);
        // Picking popup row 2 shows that time scope's name and closes the popup.
        assertEquals(ui.timeScopeNames[2], ui.timeText.getText().toString());
        assertFalse(ui.popupWindow.isShowing());
        ((CheckBox) ui.findViewById(R.id.lb_isme)).performClick();
        // Ticking Me reloads the whole board to exactly pageSize entries once loading ends.
        awaitTicking(() -> !whole.adapter.loading && whole.adapter.getCount() == pageSize);
        ui.tabController.selectTab(0);
        Screens.picture(ui, "gameui-scores");

        // back to the list with "Me" ticked, then a rotation through the host: the list still shows its leaderboards
        Screens.back(ui);
        // The qualifier change followed by configurationChange recreates the activity as a
        // rotation would.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        LeaderboradFragment shown = (LeaderboradFragment) Screens.page(controller.get(), 0);
        awaitTicking(() -> shown.adapter != null && shown.adapter.getCount() == 4);

        game.launchLeaderboards(Screens.BOARD_3X3, true, TIME_SCOPE.TODAY, SOCIAL_SCOPE.FRIEND);
        GameUIActivity one = Screens.started();
        awaitTicking(() -> one.tabController.pager.getAdapter().getCount() == 2);
        // SOCIAL_SCOPE.FRIEND opens the friends page at index 1, and TIME_SCOPE.TODAY shows time
        // scope name 1.
        assertEquals(1, one.tabController.pager.getCurrentItem());
        assertEquals(one.timeScopeNames[1], one.timeText.getText().toString());
        assertTrue(((CheckBox) one.findViewById(R.id.lb_isme)).isChecked());

        game.launchLeaderboards(false);
        LeaderboradFragment cached = (LeaderboradFragment) Screens.page(Screens.started(), 0);
        // A later launch lists the boards from the cache written by the first one.
        assertTrue(cached.loadedFromDb);
        assertEquals(4, cached.adapter.getCount());
    }
}
