/*
 * Checks the rules of play through the game's real view and activity, with each test on a device
 * from Play.device and every launched game closed afterwards. The first test shuffles the 3x3
 * slide board twenty times and checks its inversion parity and that one tile is at home. It then
 * tries every drag that does not go toward the blank and, on a 4x4 board, every tap pair that is
 * not neighbours, and none may change the board. Another test checks the table of countdown
 * limits, and the last shows that a game will not start at zero coins.
 */
package com.valvalio.nemopuzzle;

import static com.valvalio.nemopuzzle.Play.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valvalio.ayplus.AYPLUS;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The rules the play rests on, through the game's own view and activity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = com.valvalio.ayplus.ShadowAYPLUSUtil.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayRulesTest {

    @Before
    public void setUp() throws Exception {
        device();
    }

    @After
    public void tearDown() {
        close();
    }

    @Test
    public void shuffleSlideAndSwapRules() throws Exception {
        NemoPuzzleActivity a = launch(null);
        NemoPuzzleView v = a.puzzleView;
        // Pictures before and after the shuffle are written under target/; nothing asserts on
        // them.
        GameLaunch.picture(a, "board-before-shuffle");
        press(a.findViewById(R.id.nemopuzzle_main_shortcut_start));
        frame(v);
        GameLaunch.picture(a, "board-after-shuffle");
        for (int round = 0; round < 20; round++) {
            v.restartGame();
            frame(v);
            int[] b = board(v);
            assertEquals(1, home(v));                        // never solved: exactly one tile home
            int inversions = 0;
            for (int i = 0; i < b.length; i++) {
                for (int j = i + 1; j < b.length; j++) {
                    // Only tiles count and the blank's -1 is skipped: a board starting 1, 0, 2 has
                    // one inversion there.
                    inversions += b[i] >= 0 && b[j] >= 0 && b[i] > b[j] ? 1 : 0;
                }
            }
            // On a board 3 wide the blank's row does not enter the rule, so inversion parity alone
            // decides whether it can be solved.
            assertEquals(0, inversions % 2);                 // 3x3 slide: even inversions = solvable
        }
        // a slide moves only a neighbour of the blank, only toward it
        int[] before = board(v);
        int blank = blank(v);
        for (int i = 0; i < 9; i++) {
            for (int[] d : new int[][] {{1, 0}, {-1, 0}, {0, 1}, {0, -1}}) {
                // With blank 4, i = 3 and d = (1, 0) is toward, since 3 + 1 = 4 in the same row. i
                // = 5 and d = (1, 0) lands on 6, a different row, so it is tried and must change
                // nothing.
                boolean toward = i + d[0] + 3 * d[1] == blank && (d[1] != 0 || i / 3 == blank / 3);
                if (!toward && i != blank) {
                    drag(v, i, d[0], d[1]);
                    // before is not refreshed, because no drag tried here may change the board.
                    assertArrayEquals(before, board(v));
                }
            }
        }
        // The game is stopped before the size is changed through the shortcut menu.
        v.stopGame();

        // a swap only between neighbours
        click(a, R.id.nemopuzzle_shortcut_indicator);
        click(a, R.id.nemopuzzle_main_shortcut_puzzle_size);
        click(a, R.id.nemopuzzle_main_shortcut_puzzle_size44);
        press(a.findViewById(R.id.nemopuzzle_main_shortcut_start));
        frame(v);
        for (int i : new int[] {0, 5, 15}) {
            for (int j = 0; j < 16; j++) {
                // Neighbours in 4 columns are 4 apart, or 1 apart in the same row.
                boolean neighbour = Math.abs(i - j) == 4 || (Math.abs(i - j) == 1 && i / 4 == j / 4);
                if (neighbour || i == j) {
                    continue;
                }
                before = board(v);
                tap(v, i);
                tap(v, j);
                tap(v, j);
                assertArrayEquals(before, board(v));
            }
        }
        // The game is still running after all the taps.
        assertEquals(1, a.getGameState());
    }

    @Test
    public void countdownLimitsFollowSizeAndNumbers() {
        // Each row holds the two size arguments, then the limit without numbers and with them: 3
        // and 5 give 1200000 ms and 480000 ms.
        long[][] limits = {{3, 3, 600000, 120000}, {3, 4, 600000, 120000}, {3, 5, 1200000, 480000}, {4, 5, 1200000, 480000},
            {5, 5, 2400000, 960000}, {5, 6, 2400000, 960000}, {6, 6, 3600000, 1920000}};
        for (long[] l : limits) {
            assertEquals(l[2], PuzzleConfig.getTimeLimitMillis((int) l[0], (int) l[1], false));
            assertEquals(l[3], PuzzleConfig.getTimeLimitMillis((int) l[0], (int) l[1], true));
        }
    }

    @Test
    public void aGameNeedsACoin() throws Exception {
        NemoPuzzleActivity a = launch(null);
        // Sets the balance to exactly 1: with 8 coins the change is -7.
        AYPLUS.getInstance().updateVcs(6, 1 - a.getFcoinCount());
        GameLaunch.run(500);
        assertEquals(1, a.getFcoinCount());
        assertTrue(NemoPuzzleActivity.startGame(a));
        GameLaunch.run(1000);
        assertEquals(0, a.getFcoinCount());
        a.puzzleView.stopGame();
        // At zero coins both restart and start refuse, and the state stays 0.
        assertFalse(a.restartGame());
        assertFalse(NemoPuzzleActivity.startGame(a));
        assertEquals(0, a.getGameState());
        // Ten coins are added back once the check is done, and 500 ms lets the update run.
        AYPLUS.getInstance().updateVcs(6, 10);
        GameLaunch.run(500);
    }
}
