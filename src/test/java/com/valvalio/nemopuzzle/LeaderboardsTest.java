/*
 * Checks that the control panel's record and achievement buttons, and the record dialog of a
 * solved game, each start GameUIActivity with the expected extras. A single shadow, drained of the
 * start's own intents first, collects the intents in order, so each getNextStartedActivity returns
 * the one from the click just before it. The dialog case sets a 4x4 size before posting the
 * action, and its leaderboard id and week time scope are checked.
 */
package com.valvalio.nemopuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.valvalio.ayplus.game.leaderboard.Score;
import com.valvalio.ayplus.game.ui.GameUIActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** Job 8: the control panel's records and achievements, and the record dialog's leaderboard of the size. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = com.valvalio.ayplus.ShadowAYPLUSUtil.class)
public class LeaderboardsTest {

    @Test
    public void controlPanelAndRecordDialogOpenTheSdkBoards() throws Exception {
        // Only start() is called here, not started(), so GameLaunch.device() does not run for this
        // test.
        NemoPuzzleActivity activity = GameLaunch.start().get();
        GameLaunch.run(3000);
        // Draining first keeps intents opened during the start from being read as the buttons'
        // intents.
        ShadowActivity shadow = GameLaunch.drained(activity);

        activity.findViewById(R.id.nemopuzzle_menu_btn_show_record).performClick();
        GameLaunch.run(250);
        Intent all = shadow.getNextStartedActivity();
        assertEquals(GameUIActivity.class.getName(), all.getComponent().getClassName());
        // The records button sends an action extra of 0 and no leaderboard id; the achievements
        // button below sends 1.
        assertEquals(0, all.getIntExtra("action", -1));
        assertNull(all.getStringExtra("leaderboardId"));

        activity.findViewById(R.id.nemopuzzle_menu_btn_show_achievement).performClick();
        GameLaunch.run(250);
        Intent ach = shadow.getNextStartedActivity();
        assertEquals(GameUIActivity.class.getName(), ach.getComponent().getClassName());
        assertEquals(1, ach.getIntExtra("action", -1));

        // the record post dialog of a solved default-photo 4x4 game: its "Show leaderboard"
        activity.puzzleView.setPuzzleSize(activity, 4, 4, activity.puzzleSettings);
        // Once the size is set to 4x4, the posted action opens recordDialogAlt, whose negative
        // button is read next.
        activity.postAction(9528);
        GameLaunch.run(250);
        // No looper run comes before the intent is read, so the button must start the activity
        // within the click itself.
        activity.recordDialogAlt.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
        Intent board = shadow.getNextStartedActivity();
        assertEquals(GameUIActivity.class.getName(), board.getComponent().getClassName());
        assertEquals("LGZKrFIcpz4Mk", board.getStringExtra("leaderboardId"));
        assertEquals(Score.TIME_SCOPE.WEEK, board.getSerializableExtra("timescope"));
    }
}
