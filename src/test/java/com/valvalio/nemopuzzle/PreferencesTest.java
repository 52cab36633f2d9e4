/*
 * Opens the preference screen from the running game's menu and changes each setting as a user
 * would: tapping rows in the screen's ListView and clicking items in list dialogs. It then signs
 * in and out through the SNS row and returns to the game to check that its GameSettings reflect
 * every saved value. The game activity is paused and stopped while the preference activity runs,
 * and is restarted only after that screen is destroyed. So the values are checked as the game
 * reads them on return.
 */
package com.valvalio.nemopuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 1: the control panel's preference screen: summaries, saved values, read by the game on return; SNS item. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = com.valvalio.ayplus.ShadowAYPLUSUtil.class)
public class PreferencesTest {

    /**
     * Set once the preference activity is built; pref, click and choose all read from it and need
     * it set.
     */
    private NemoPuzzlePreferenceActivity prefs;

    @Test
    public void eachPreferenceShowsSavesAndIsReadOnReturn() throws Exception {
        // The game's controller is kept so it can be paused and stopped now and restarted after
        // the preference screen closes.
        ActivityController<NemoPuzzleActivity> main = GameLaunch.started(3000);
        NemoPuzzleActivity game = main.get();
        game.findViewById(R.id.nemopuzzle_menu_btn_preference).performClick();
        Intent open = shadowOf(game).getNextStartedActivity();
        assertEquals(NemoPuzzlePreferenceActivity.class.getName(), open.getComponent().getClassName());
        // The game is paused and stopped before the preference screen is built, in the order an
        // activity switch follows.
        main.pause().stop();
        ActivityController<NemoPuzzlePreferenceActivity> screen = Robolectric.buildActivity(NemoPuzzlePreferenceActivity.class, open).setup();
        prefs = screen.get();
        GameLaunch.run(1000);

        assertTrue(((ListPreference) pref(R.string.nemopuzzle_pref_key_image_source_index)).getSummary().toString().endsWith("Current: Photo of the day"));
        // Choosing "Recommended" is read back by the game as image source 5.
        choose(((ListPreference) pref(R.string.nemopuzzle_pref_key_image_source_index)), "Recommended");
        assertTrue(((ListPreference) pref(R.string.nemopuzzle_pref_key_image_source_index)).getSummary().toString().endsWith("Current: Recommended"));
        choose(((ListPreference) pref(R.string.nemopuzzle_pref_key_game_type_index)), "Slide");
        assertTrue(((ListPreference) pref(R.string.nemopuzzle_pref_key_game_type_index)).getSummary().toString().endsWith("Slide"));
        // Choosing "5 x 5" sets both sizeX and sizeY to 5 on return.
        choose(((ListPreference) pref(R.string.nemopuzzle_pref_key_puzzle_size_x)), "5 x 5");
        assertTrue(((ListPreference) pref(R.string.nemopuzzle_pref_key_puzzle_size_x)).getSummary().toString().endsWith("5 x 5"));
        choose(((ListPreference) pref(R.string.nemopuzzle_pref_key_timer_type)), "Remaining time");
        assertTrue(((ListPreference) pref(R.string.nemopuzzle_pref_key_timer_type)).getSummary().toString().contains("minutes"));
        // Gray and Blue must come back as colorPalette[3] and colorPalette[5].
        choose(((ListPreference) pref(R.string.nemopuzzle_pref_key_bg_color)), "Gray");
        assertTrue(((ListPreference) pref(R.string.nemopuzzle_pref_key_bg_color)).getSummary().toString().endsWith("Gray"));
        choose(((ListPreference) pref(R.string.nemopuzzle_pref_key_fg_color)), "Blue");
        assertTrue(((ListPreference) pref(R.string.nemopuzzle_pref_key_fg_color)).getSummary().toString().endsWith("Blue"));
        // the start's default-photo profile left timer and border on, hint, counter and numbers off
        for (CheckBoxPreference box : new CheckBoxPreference[] {((CheckBoxPreference) pref(R.string.nemopuzzle_pref_key_show_timer)), ((CheckBoxPreference) pref(R.string.nemopuzzle_pref_key_show_hint)),
                ((CheckBoxPreference) pref(R.string.nemopuzzle_pref_key_show_counter)), ((CheckBoxPreference) pref(R.string.nemopuzzle_pref_key_show_border)), ((CheckBoxPreference) pref(R.string.nemopuzzle_pref_key_show_number))}) {
            // Each box must flip. From the starting states given above, timer and border end off,
            // and hint, counter and numbers end on, which matches the checks after return.
            boolean was = box.isChecked();
            click(box);
            assertEquals(!was, box.isChecked());
        }

        // the SNS item logs in (stand-in sign-in page), shows welcome with the name and the thumbnail, logs out
        click(prefs.snsPref);
        GameLaunch.run(1000);
        SnsLoginPage.signIn(prefs);
        GameLaunch.run(3000);
        // The row's title starts with "Welcome, " once the user is not a guest, and its thumbnail
        // drawable must be 50 pixels wide.
        assertTrue(prefs.snsPref.getTitle().toString().startsWith("Welcome, "));
        assertFalse(prefs.currentUser.isGuest());
        android.graphics.drawable.BitmapDrawable thumb = org.robolectric.util.ReflectionHelpers.getField(prefs.snsPref, "image");
        assertEquals(50, thumb.getBitmap().getWidth());
        // A second tap on the signed-in row logs out, and after 2000 ms the title returns to "Log
        // in".
        click(prefs.snsPref);
        GameLaunch.run(2000);
        assertEquals("Log in", prefs.snsPref.getTitle().toString());

        // back to the game: it reads every saved value
        screen.pause().stop().destroy();
        main.restart().start().resume();
        GameLaunch.run(1000);
        GameSettings s = game.puzzleSettings;
        assertEquals(5, s.getImageSource());
        assertEquals(0, s.getGameType());
        assertEquals(5, s.getSizeX());
        assertEquals(5, s.getSizeY());
        assertFalse(s.isShowTimer());
        assertEquals(1, s.getTimerType());
        assertTrue(s.isShowHint());
        assertTrue(s.isShowCountdown());
        assertFalse(s.isShowBorder());
        assertTrue(s.isShowNumber());
        assertEquals(PuzzleConfig.colorPalette[3], s.getBgColor());
        assertEquals(PuzzleConfig.colorPalette[5], s.getFgColor());
    }

    private Preference pref(int key) {
        // Looks a preference up by the string resource's key text. An unknown key yields null and
        // the caller's next call fails.
        return prefs.findPreference(prefs.getString(key));
    }

    /** A tap on the preference's row in the screen's list, as a person makes it. */
    private void click(Preference p) {
        // Rows are matched by identity against the adapter's items, and the click passes no view,
        // with position and id both set to the row index.
        ListView list = prefs.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == p) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no row for " + p.getKey());
    }

    /** Opens the list's dialog and picks the entry with that label. */
    private void choose(ListPreference p, String label) {
        click(p);
        // The main looper is idled so the list dialog is showing before it is fetched as the
        // latest dialog.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        CharSequence[] entries = p.getEntries();
        for (int i = 0; i < entries.length; i++) {
            // The label must match an entry exactly. The item is clicked by index and the looper
            // is idled again so the choice is saved before the test goes on.
            if (entries[i].toString().equals(label)) {
                shadowOf(dialog).clickOnItem(i);
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no entry " + label);
    }
}
