/*
 * Checks the stored rules behind the puzzle's features: the default settings and their fallbacks,
 * countdown limits, the hourly gates on the more-page open and click, the days the default photo
 * is kept, and the update interval. setUp builds the activity and opens the preference file. Each
 * test writes raw values into that file, then calls the PuzzleConfig, MorePageController,
 * DefaultPhotoLauncher or UpdateManager helpers that read it.
 */
package com.valvalio.nemopuzzle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules the jobs rest on: preference defaults and ranges, the hourly more-page coins, the default photo's days, the update interval. */
@RunWith(RobolectricTestRunner.class)
public class PuzzleRulesTest {

    private NemoPuzzleActivity activity;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // get() without create() returns the activity instance without running its lifecycle
        // callbacks, so it serves only as a Context here.
        activity = Robolectric.buildActivity(NemoPuzzleActivity.class).get();
        // The tests write raw values into this file, so it must be the one the helpers read;
        // otherwise every check below would only see defaults.
        prefs = activity.getSharedPreferences(activity.getString(R.string.nemopuzzle_pref_name), Context.MODE_PRIVATE);
    }

    @Test
    public void preferenceDefaultsAndRanges() {
        GameSettings s = PuzzleConfig.loadSettings(activity);
        assertEquals(0, s.getImageSource());
        assertEquals(1, s.getGameType());
        assertEquals(3, s.getSizeX());
        assertEquals(3, s.getSizeY());
        assertTrue(s.isShowTimer());
        assertEquals(0, s.getTimerType());
        assertTrue(s.isShowHint());
        assertFalse(s.isShowCountdown());
        assertTrue(s.isShowBorder());
        assertFalse(s.isShowNumber());
        assertEquals(PuzzleConfig.colorPalette[0], s.getBgColor());
        assertEquals(PuzzleConfig.colorPalette[1], s.getFgColor());

        // sizes 3..6 are kept; outside or not a number, both sides go back to 3x3
        String x = activity.getString(R.string.nemopuzzle_pref_key_puzzle_size_x);
        String y = activity.getString(R.string.nemopuzzle_pref_key_puzzle_size_y);
        // Both 6 and 5 lie in 3..6, so they come back as written, x first.
        prefs.edit().putString(x, "6").putString(y, "5").commit();
        assertArrayEquals(new int[] {6, 5}, PuzzleConfig.getPuzzleSize(activity));
        // Only x is out of range, yet both sides fall back, and the stored y is removed as well.
        prefs.edit().putString(x, "7").putString(y, "4").commit();
        assertArrayEquals(new int[] {3, 3}, PuzzleConfig.getPuzzleSize(activity));
        assertFalse(prefs.contains(y));
        // "2" is below the range and "x" cannot be parsed; either alone is enough for the
        // fallback.
        prefs.edit().putString(x, "2").putString(y, "x").commit();
        assertArrayEquals(new int[] {3, 3}, PuzzleConfig.getPuzzleSize(activity));
        // a value stored as another type is dropped for the default
        String type = activity.getString(R.string.nemopuzzle_pref_key_game_type_index);
        // The value 0 is written with putInt, so the reader drops it by its type and returns the
        // default 1.
        prefs.edit().putInt(type, 0).commit();
        assertEquals(1, PuzzleConfig.getGameTypeIndex(activity));
        assertFalse(prefs.contains(type));

        // countdown limits: numbers shown 2/8/16/32 min, else 10/20/40/60 min by the count of tiles
        assertEquals(120000, PuzzleConfig.getTimeLimitMillis(3, 3, true));
        assertEquals(480000, PuzzleConfig.getTimeLimitMillis(4, 4, true));
        assertEquals(960000, PuzzleConfig.getTimeLimitMillis(5, 5, true));
        assertEquals(1920000, PuzzleConfig.getTimeLimitMillis(6, 6, true));
        assertEquals(600000, PuzzleConfig.getTimeLimitMillis(3, 3, false));
        assertEquals(3600000, PuzzleConfig.getTimeLimitMillis(6, 6, false));
    }

    @Test
    public void morePageCoinsAtMostOnceAnHour() {
        // With no saved time the first call passes and saves the current time, so an immediate
        // second call fails.
        assertTrue(MorePageController.checkOpenInterval(activity));
        assertFalse(MorePageController.checkOpenInterval(activity));
        // Sixty-one minutes ago clears the one-hour gate, while fifty-nine minutes ago does not.
        PuzzleConfig.saveMorePageOpenDatetime(activity, ago(61 * 60000L));
        assertTrue(MorePageController.checkOpenInterval(activity));
        PuzzleConfig.saveMorePageOpenDatetime(activity, ago(59 * 60000L));
        assertFalse(MorePageController.checkOpenInterval(activity));
        // a time after now (the clock set back) is forgotten, and the hour counts from the next open
        PuzzleConfig.saveMorePageOpenDatetime(activity, ago(-60000L));
        assertFalse(MorePageController.checkOpenInterval(activity));
        assertEquals("", PuzzleConfig.getMorePageOpenDatetime(activity));
        // The cleared time does not count as never opened: this call fails too, but it stores a
        // new time, as the next line shows.
        assertFalse(MorePageController.checkOpenInterval(activity));
        assertFalse(PuzzleConfig.getMorePageOpenDatetime(activity).isEmpty());

        // The click gate is kept apart from the open time, so its first call passes despite the
        // opens above.
        assertTrue(MorePageController.checkClickInterval(activity));
        assertFalse(MorePageController.checkClickInterval(activity));
        PuzzleConfig.saveMorePageClickDatetime(activity, ago(61 * 60000L));
        assertTrue(MorePageController.checkClickInterval(activity));
        PuzzleConfig.saveMorePageClickDatetime(activity, ago(-60000L));
        assertFalse(MorePageController.checkClickInterval(activity));
        assertEquals("", PuzzleConfig.getMorePageClickDatetime(activity));
    }

    @Test
    public void defaultPhotoIsKeptFromItsStartToItsEndDay() {
        // The start and end are day strings; kept means today lies between them with both ends
        // included, so a range that ended yesterday or begins tomorrow is not kept.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
        assertTrue(keptWithout(today, today));
        assertTrue(keptWithout(yesterday, tomorrow));
        assertFalse(keptWithout(yesterday, yesterday));
        assertFalse(keptWithout(tomorrow, tomorrow));
    }

    @Test
    public void updateIsCheckedEveryFourteenDays() throws Exception {
        // With no last-update time stored the check is due and records the time, so a fresh
        // manager right after is not due.
        assertTrue(new UpdateManager(activity).checkForUpdateIfDue(null));
        assertFalse(new UpdateManager(activity).checkForUpdateIfDue(null));
        String last = activity.getString(R.string.nemopuzzle_pref_key_last_update_time);
        prefs.edit().putLong(last, System.currentTimeMillis() - 13 * 86400000L).commit();
        assertFalse(new UpdateManager(activity).checkForUpdateIfDue(null));
        // The extra minute past fourteen days keeps the stored time clear of the exact boundary
        // while the test runs.
        prefs.edit().putLong(last, System.currentTimeMillis() - 14 * 86400000L - 60000L).commit();
        assertTrue(new UpdateManager(activity).checkForUpdateIfDue(null));
    }

    /** Whether the saved photo of that range is used at once, with no download. */
    private boolean keptWithout(String start, String end) {
        PuzzleConfig.saveDefaultPhotoStartDatetime(activity, start);
        PuzzleConfig.saveDefaultPhotoEndDatetime(activity, end);
        List<Boolean> results = new ArrayList<>();
        // The list records only callbacks made before startTask returns; a path that downloads
        // leaves it empty or adds false.
        new DefaultPhotoLauncher(activity).startTask(activity, false, null, (ok, error) -> results.add(ok));
        // This stops any download the task started, so it does not go on after this check.
        DefaultPhotoLauncher.cancelTask();
        return results.equals(List.of(true));
    }

    private static String ago(long millis) {
        // Formats now minus the given milliseconds to the second, so ago(61 * 60000L) is sixty-one
        // minutes back.
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(System.currentTimeMillis() - millis));
    }
}
