/*
 * Runs AYPLUSGame's leaderboard and achievement calls as a guest player against StandInServer.
 * Each call's answer is taken from a GameResults listener with next(). ranking turns a
 * ScoreCollection into "rank:value" strings, with "*" marking the player's own entry, so a whole
 * board is checked with one array comparison.
 */
package com.valvalio.ayplus.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.valvalio.ayplus.ShadowAYPLUSUtil;
import com.valvalio.ayplus.game.achievement.Achievement;
import com.valvalio.ayplus.game.achievement.AchievementCollection;
import com.valvalio.ayplus.game.achievement.UserAchievementResult;
import com.valvalio.ayplus.game.leaderboard.LeaderboardCollection;
import com.valvalio.ayplus.game.leaderboard.Score.SOCIAL_SCOPE;
import com.valvalio.ayplus.game.leaderboard.Score.TIME_SCOPE;
import com.valvalio.ayplus.game.leaderboard.ScoreCollection;
import com.valvalio.ayplus.game.leaderboard.UserResultScore;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The game's scores and achievements as a guest player, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAYPLUSUtil.class)
public class GameTest {

    static final String BOARD_3X3 = "LQHAdj4syiVYo";

    private static String[] ranking(ScoreCollection scores) {
        String[] s = new String[scores.getCount()];
        for (int i = 0; i < s.length; i++) {
            // An owned entry ranked 2 with value 12000 becomes "2:12000*".
            s[i] = scores.get(i).getRank() + ":" + scores.get(i).getRawValue() + (scores.get(i).IsScoreOwner() ? "*" : "");
        }
        return s;
    }

    @Test
    public void scoresSubmittedAreRankedByTheBoardsOrder() throws Exception {
        AYPLUSGame game = GameResults.game();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameResults l = new GameResults();
        // Two other players hold 9000 and 15000, so the guest's best of 12000 lands between them.
        GameResults.otherPlayer("9001", BOARD_3X3, 9000);
        GameResults.otherPlayer("9002", BOARD_3X3, 15000);

        game.submitScoreAsync(l, BOARD_3X3, 20000);
        UserResultScore first = (UserResultScore) l.next()[1];
        // The first submission is kept and reported as new for the lifetime scope.
        assertEquals(20000, first.getRawValue(TIME_SCOPE.LIFE));
        assertTrue(first.isNew(TIME_SCOPE.LIFE));
        game.submitScoreAsync(l, BOARD_3X3, 12000);
        Object[] better = l.next();
        // On this board a lower value is better, so 12000 replaced 20000, while 30000 is answered
        // with the kept 12000 and isNew false.
        game.submitScoreAsync(l, BOARD_3X3, 30000);
        UserResultScore worse = (UserResultScore) l.next()[1];
        assertEquals(0, better[0]);
        assertEquals(BOARD_3X3, ((UserResultScore) better[1]).getLeaderboardId());
        assertEquals(12000, ((UserResultScore) better[1]).getRawValue(TIME_SCOPE.TODAY));
        assertTrue(((UserResultScore) better[1]).isNew(TIME_SCOPE.WEEK));
        assertEquals(12000, worse.getRawValue(TIME_SCOPE.LIFE));
        assertFalse(worse.isNew(TIME_SCOPE.LIFE));

        game.loadScores(l, BOARD_3X3, TIME_SCOPE.LIFE, SOCIAL_SCOPE.WHOLE, 0, 10);
        ScoreCollection whole = (ScoreCollection) l.next()[1];
        // The whole board ranks values ascending, with the guest second.
        assertArrayEquals(new String[] {"1:9000", "2:12000*", "3:15000"}, ranking(whole));
        // A raw value of 12000 is formatted as hours:minutes:seconds.milliseconds.
        assertEquals("00:00:12.000", whole.get(1).getFormattedValue());
        game.loadScores(l, BOARD_3X3, TIME_SCOPE.TODAY, SOCIAL_SCOPE.SELF, 0, 10);
        // The SELF scope returns only the guest's row, which keeps its overall rank of 2.
        assertArrayEquals(new String[] {"2:12000*"}, ranking((ScoreCollection) l.next()[1]));
        game.loadAroundMeScores(l, BOARD_3X3, TIME_SCOPE.WEEK, 2);
        // Around-me with a count of 2 returns the guest and the one better score.
        assertArrayEquals(new String[] {"1:9000", "2:12000*"}, ranking((ScoreCollection) l.next()[1]));
        game.loadFriendScores(activity, l, BOARD_3X3, TIME_SCOPE.LIFE, 0, 10);
        // Among friends only the guest's own score exists, so it ranks 1.
        assertArrayEquals(new String[] {"1:12000*"}, ranking((ScoreCollection) l.next()[1]));
        game.loadLastWeekScores(l, BOARD_3X3, 10);
        Object[] lastWeek = l.next();
        assertEquals(0, lastWeek[0]);
        // Last week has no scores, and the call still answers code 0 with an empty collection.
        assertEquals(0, ((ScoreCollection) lastWeek[1]).getCount());

        game.loadLeaderboard(l);
        LeaderboardCollection boards = (LeaderboardCollection) l.next()[1];
        assertEquals(4, boards.getCount());
        assertEquals("3x3", boards.get(0).getName());
        assertEquals(1, boards.get(0).getOrderType());
        game.notifyLeaderboardUpdate(l);
        HashMap times = (HashMap) l.next()[1];
        // The notify map has one update time for each of the four boards, keyed by board id.
        assertEquals(4, times.size());
        assertEquals(1356998400000L, times.get(BOARD_3X3));
    }

    @Test
    public void achievementsKeepStatusAndCountPerPlayer() throws Exception {
        AYPLUSGame game = GameResults.game();
        GameResults l = new GameResults();

        game.unlockAchievementAsync(l, "A72uU0aPF8jHKlz");
        UserAchievementResult unlocked = (UserAchievementResult) l.next()[1];
        game.unlockAchievementAsync(l, "A72uU0aPF8jHKlz");
        UserAchievementResult again = (UserAchievementResult) l.next()[1];
        game.displayAchievementAsync(l, "AuwjIpM6uZR0CKA");
        UserAchievementResult shown = (UserAchievementResult) l.next()[1];
        game.accumulateAchievementAsync(l, "AW8WMXd5K9cLzHu", 2);
        UserAchievementResult counted = (UserAchievementResult) l.next()[1];
        // The first unlock sets status 2 and reports an update.
        assertArrayEquals(new Object[] {Achievement.RESULT_NO_ERROR, 2, true}, 
                new Object[] {unlocked.getErrorCode(), unlocked.getCurrentStatus(), unlocked.isUpdateStatus()});
        // Unlocking again changes nothing: it answers RESULT_STATUS_NOT_NEED_CHANGE with no
        // update.
        assertArrayEquals(new Object[] {Achievement.RESULT_STATUS_NOT_NEED_CHANGE, 2, false},
                new Object[] {again.getErrorCode(), again.getCurrentStatus(), again.isUpdateStatus()});
        assertEquals(1, shown.getCurrentStatus());
        // Accumulating 2 updates the count but leaves status at 1, since the full count is 3
        // (asserted below).
        assertArrayEquals(new Object[] {Achievement.RESULT_NO_ERROR, 2, true, 1},
                new Object[] {counted.getErrorCode(), counted.getCurrentCount(), counted.isUpdateCount(), counted.getCurrentStatus()});

        game.loadAchievement(l);
        AchievementCollection all = (AchievementCollection) l.next()[1];
        assertEquals(4, all.getCount());
        String[] states = new String[4];
        for (int i = 0; i < 4; i++) {
            states[i] = all.get(i).getId() + ":" + all.get(i).getCurrentStatus() + "/" + all.get(i).getCurrentCount();
        }
        // The list holds all four achievements in this order with status/count. The untouched one
        // also shows 1/0.
        assertArrayEquals(new String[] {"A72uU0aPF8jHKlz:2/0", "A3Jd9WfBPWsxsjm:1/0", "AuwjIpM6uZR0CKA:1/0",
                "AW8WMXd5K9cLzHu:1/2"}, states);
        assertEquals("Solve three 6x6 puzzles.", all.get(3).getDescription());
        assertEquals(3, all.get(3).getFullCount());
        game.notifyAchievementUpdate(l);
        HashMap times = (HashMap) l.next()[1];
        assertEquals(4, times.size());
        // The unlocked achievement's update time is later than the asserted fixed time.
        assertTrue((Long) times.get("A72uU0aPF8jHKlz") > 1356998400000L);
    }
}
