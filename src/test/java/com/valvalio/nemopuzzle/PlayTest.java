/*
 * Plays the puzzle through its real activity under Robolectric, one scenario per test. The
 * scenarios cover the splash sequence, each image source, a start that costs a coin, slide and
 * swap moves, countdown expiry, the hint, a win, give-up and restart, the shortcut panel's saved
 * choices, shake for a random image, and the back and menu keys. setUp prepares the device through
 * Play's device helper before each test and tearDown closes after it. Time moves either through
 * GameLaunch.run or by idling the main looper for set durations. Board contents come from Play's
 * helpers as an int array indexed by cell, so every move can be checked as an exact exchange of
 * two cells.
 */
package com.valvalio.nemopuzzle;

import static com.valvalio.nemopuzzle.Play.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.SoundPool;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvalio.ayplus.AYPLUS;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Playing the game from its start, as a player does, behind the app key check (the test's own set-up). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = com.valvalio.ayplus.ShadowAYPLUSUtil.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayTest {

    @Before
    public void setUp() throws Exception {
        device();
    }

    @org.junit.After
    public void tearDown() {
        close();
    }

    /**
     * The first splash is visible at once. After 1500 ms the second replaces it, and after another
     * 2500 ms the board, the coin label and both indicators are shown with game state 0.
     */
    @Test
    public void startShowsBothSplashesThenTheBoardWithCoinsShortcutsAndMenu() throws Exception {
        NemoPuzzleActivity a = launchOnly();
        ImageView splash1 = a.findViewById(R.id.nemopuzzle_splash_1);
        ImageView splash2 = a.findViewById(R.id.nemopuzzle_splash_2);
        assertEquals(View.VISIBLE, splash1.getVisibility());
        GameLaunch.run(1500);
        assertEquals(View.VISIBLE, splash2.getVisibility());
        assertNotEquals(View.VISIBLE, splash1.getVisibility());
        GameLaunch.run(2500);
        NemoPuzzleView board = a.findViewById(R.id.nemopuzzle_main_view);
        assertNotNull(board);
        assertEquals(0, a.getGameState());
        // The coin label must show the SDK's available virtual coins as plain decimal text.
        assertEquals(String.valueOf(AYPLUS.getInstance().getAvailableVirtualCoins()),
                ((TextView) a.findViewById(R.id.nemopuzzle_main_f_coin_text)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.nemopuzzle_shortcut_indicator).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.nemopuzzle_main_menu_indicator).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.nemopuzzle_main_shortcut_start).getVisibility());
    }

    /**
     * Covers the image sources in turn: the default photo, a gallery pick, a failed pick, a random
     * stored image and an image passed in the launch intent.
     */
    @Test
    public void everyImageSourceShowsItsPictureCutIntoTiles() throws Exception {
        NemoPuzzleActivity a = launch(null);
        NemoPuzzleView board = a.puzzleView;
        // default photo: from the VAS route, kept with its date range
        String path = PuzzleConfig.getImagePath(a, 0);
        File photo = new File(path);
        assertTrue(photo.length() > 0);
        assertFalse(PuzzleConfig.getDefaultPhotoStartDatetime(a).isEmpty());
        // The default board is 3x3, so both the cell count and the helper's home count are 9
        // before any start.
        assertEquals(9, board.getColumns() * board.getRows());
        assertEquals(9, home(board));
        // again within its dates: no new download, the cached file is used
        photo.setLastModified(0);
        a.initDownloadDefaultPhoto(0);
        GameLaunch.run(1000);
        assertEquals(0, photo.lastModified());
        assertEquals(0, a.getGameState());

        // a picture from the gallery
        click(a, R.id.nemopuzzle_shortcut_indicator);
        click(a, R.id.nemopuzzle_main_shortcut_image_source);
        click(a, R.id.nemopuzzle_main_shortcut_image_source_select);
        // The started intent wraps the GET_CONTENT intent in EXTRA_INTENT, so the action is
        // checked on the wrapped intent. The request code 9541 is the same one seen after time-up.
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(9541, pick.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) pick.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Uri picked = Uri.parse("content://media/external/images/media/2");
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        idle();
        assertEquals(0, a.getGameState());
        assertEquals(picked.toString(), a.puzzleSettings.getImagePath());
        assertEquals(board.getColumns() * board.getRows(), home(board));
        // with no app to pick from nothing opens, and the picker opens once there is one
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).checkActivities(true);
        click(a, R.id.nemopuzzle_shortcut_indicator);
        click(a, R.id.nemopuzzle_main_shortcut_image_source);
        click(a, R.id.nemopuzzle_main_shortcut_image_source_select);
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).checkActivities(false);
        click(a, R.id.nemopuzzle_shortcut_indicator);
        click(a, R.id.nemopuzzle_main_shortcut_image_source);
        click(a, R.id.nemopuzzle_main_shortcut_image_source_select);
        pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(9541, pick.requestCode);
        // a turned photo the store still lists but can no longer open: the game keeps its picture
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/3")));
        idle();
        assertEquals(0, a.getGameState());
        assertEquals(picked.toString(), a.puzzleSettings.getImagePath());

        // a random stored image: new image from the control panel
        click(a, R.id.nemopuzzle_shortcut_indicator);
        click(a, R.id.nemopuzzle_main_shortcut_image_source);
        click(a, R.id.nemopuzzle_main_shortcut_image_source_random);
        click(a, R.id.nemopuzzle_main_menu_indicator);
        click(a, R.id.nemopuzzle_menu_btn_new_image);
        assertEquals(0, a.getGameState());
        // The control panel's new-image button with the random source must load a URI from the
        // external media store.
        assertTrue(a.puzzleSettings.getImagePath().startsWith("content://media/external/images/media/"));
        a.finish();

        // an image passed in the launch intent: source 3
        NemoPuzzleActivity b = launch(picked);
        assertEquals(3, b.puzzleSettings.getImageSource());
        assertEquals(0, b.getGameState());
        assertEquals(picked, ReflectionHelpers.getField(b.puzzleView, "imageUri"));
    }

    /**
     * A start takes one coin, moves the state to 1, shuffles so the home count is 1, starts the
     * timer and plays music. A second launch then drains the coins to zero and must refuse to
     * start.
     */
    @Test
    public void startButtonSpendsOneCoinShufflesAndStartsTimerAndMusic() throws Exception {
        NemoPuzzleActivity a = launch(null);
        int coins = a.getFcoinCount();
        TextView timer = a.findViewById(R.id.nemopuzzle_main_tv_timer_value);
        press(a.findViewById(R.id.nemopuzzle_main_shortcut_start));
        assertEquals(1, a.getGameState());
        assertEquals(1, home(a.puzzleView));
        GameLaunch.run(1500);
        // The coin count is checked after 1500 ms of run time, and the label must show the same
        // lowered number.
        assertEquals(coins - 1, a.getFcoinCount());
        assertEquals(String.valueOf(coins - 1), ((TextView) a.findViewById(R.id.nemopuzzle_main_f_coin_text)).getText().toString());
        assertNotEquals(RecordTable.formatTime(0), timer.getText().toString());
        assertTrue(((android.media.MediaPlayer) ReflectionHelpers.getField(a, "mediaPlayer")).isPlaying());
        a.finish();

        NemoPuzzleActivity b = launch(null);
        // The coins are lowered by exactly the current count, so the balance reaches 0. The first
        // argument 6 is passed as it stands.
        AYPLUS.getInstance().updateVcs(6, -b.getFcoinCount());
        GameLaunch.run(500);
        assertEquals(0, b.getFcoinCount());
        press(b.findViewById(R.id.nemopuzzle_main_shortcut_start));
        // With no coins the state stays 0 and a toast whose text begins with the not-enough
        // message is shown.
        assertEquals(0, b.getGameState());
        assertTrue(ShadowToast.getLatestToast().getView().<TextView>findViewById(R.id.nemopuzzle_toast_text).getText().toString()
                .startsWith(b.getString(R.string.nemopuzzle_main_str_fcoin_not_enough)));
        // Adds 10 coins back after the refused start.
        AYPLUS.getInstance().updateVcs(6, 10);
        GameLaunch.run(500);
    }

    @Test
    public void slideMovesTowardTheBlankAndSwapSwapsNeighbours() throws Exception {
        NemoPuzzleActivity a = launch(null);
        NemoPuzzleView board = a.puzzleView;
        press(a.findViewById(R.id.nemopuzzle_main_shortcut_start));
        frame(board);
        SoundPool sounds = ReflectionHelpers.getField(a, "soundPool");
        // Drag distances are given in tile fractions, positive toward higher columns. The slide
        // tests all use one horizontal neighbour of the blank.
        int b = blank(board);
        // The left neighbour is used unless the blank is in the first column. For example, blank 4
        // gives 4 % 3 = 1, so tile 3 with toward +1; blank 3 gives 3 % 3 = 0, so tile 4 with
        // toward -1.
        int tile = b % 3 > 0 ? b - 1 : b + 1;          // left or right neighbour of the blank
        float toward = b > tile ? 1 : -1;
        int[] before = board(board);
        drag(board, tile, toward * 0.3f, 0);              // less than half a tile: snaps back
        assertArrayEquals(before, board(board));
        drag(board, tile, -toward * 0.8f, 0);             // away from the blank: nothing
        assertArrayEquals(before, board(board));
        // A cell directly above or below the blank is chosen (index minus or plus 3 on the 3x3
        // board), and it is dragged sideways, which is not toward the blank.
        int other = b >= 3 ? b - 3 : b + 3;               // a tile above or below: a sideways drag does nothing
        drag(board, other, toward * 0.8f, 0);
        assertArrayEquals(before, board(board));
        // None of the three refused drags played the move sound.
        assertFalse(shadowOf(sounds).wasResourcePlayed(R.raw.bulle));
        // A cancel after 0.6 of a tile, which would otherwise be enough to move, must put the tile
        // back unmoved.
        drag(board, tile, toward * 0.6f, 0, MotionEvent.ACTION_CANCEL); // taken away by the system: put back
        assertArrayEquals(before, board(board));
        // The menu indicator opens the control panel mid-game, and a second click closes it again
        // before the real move.
        click(a, R.id.nemopuzzle_main_menu_indicator);    // the menu still answers
        assertTrue(a.isControlPanelVisible());
        click(a, R.id.nemopuzzle_main_menu_indicator);
        drag(board, tile, toward * 0.6f, 0);              // half a tile or more: into the blank
        // After the move the tile's value sits in the old blank cell, the blank sits where the
        // tile was, the step label ends in " 1" and the sound has played.
        assertEquals(before[tile], board(board)[b]);
        assertEquals(tile, blank(board));
        assertTrue(((TextView) a.findViewById(R.id.nemopuzzle_main_tv_step_count)).getText().toString().endsWith(" 1"));
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.bulle));

        a.finish();

        // swap mode on a 4x4 board of a launch-intent image, the step counter shown by the preference
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // The counter preference is committed before the next launch, so the new activity reads it
        // when it starts.
        app.getSharedPreferences(app.getString(R.string.nemopuzzle_pref_name), 0).edit()
                .putBoolean(app.getString(R.string.nemopuzzle_pref_key_show_counter), true).commit();
        a = launch(Uri.parse("content://media/external/images/media/1"));
        board = a.puzzleView;
        click(a, R.id.nemopuzzle_shortcut_indicator);
        click(a, R.id.nemopuzzle_main_shortcut_puzzle_size);
        click(a, R.id.nemopuzzle_main_shortcut_puzzle_size44);
        click(a, R.id.nemopuzzle_shortcut_indicator);
        click(a, R.id.nemopuzzle_main_shortcut_game_type);
        click(a, R.id.nemopuzzle_main_shortcut_game_type_swap);
        assertEquals(1, a.puzzleSettings.getGameType());
        press(a.findViewById(R.id.nemopuzzle_main_shortcut_start));
        frame(board);
        before = board(board);
        // On the 4x4 board, cells 5 and 6 share row 1 and sit side by side, so two taps exchange
        // them.
        tap(board, 5);
        tap(board, 6);                                    // a neighbour: swapped
        assertEquals(before[5], board(board)[6]);
        assertEquals(before[6], board(board)[5]);
        before = board(board);
        // Cells 0 and 10 are not adjacent (row 0 column 0 against row 2 column 2), so nothing
        // moves. The second tap on 10 also leaves the board unchanged.
        tap(board, 0);
        tap(board, 10);                                   // not a neighbour: nothing
        tap(board, 10);
        assertArrayEquals(before, board(board));
        // A downward drag of 0.8 tile from cell 9 exchanges it with cell 13, one row below (9 +
        // 4).
        drag(board, 9, 0, 0.8f);                          // dragged onto the tile below
        assertEquals(before[9], board(board)[13]);
        assertEquals(before[13], board(board)[9]);
        TextView steps = a.findViewById(R.id.nemopuzzle_main_tv_step_count);
        assertEquals(View.VISIBLE, steps.getVisibility());
        // Only the two successful exchanges are counted, so the label ends in " 2".
        assertTrue(steps.getText().toString().endsWith(" 2"));
    }

    private static final Uri PICTURE = Uri.parse("content://media/external/images/media/1");

    /**
     * Reads the text field of the latest toast's custom view. It needs a shown toast with that
     * view.
     */
    private static String toast() {
        return ShadowToast.getLatestToast().getView().<TextView>findViewById(R.id.nemopuzzle_toast_text).getText().toString();
    }

    /**
     * Opens the shortcut panel, then the given category, then the item inside it.
     */
    private static void shortcut(NemoPuzzleActivity a, int category, int item) {
        click(a, R.id.nemopuzzle_shortcut_indicator);
        click(a, category);
        click(a, item);
    }

    /**
     * Uses the remaining-time timer on a 3x3 board and traces it to expiry, checking the blink in
     * the last seconds and what follows the time-up.
     */
    @Test
    public void countdownBlinksInItsLastSecondsAndEndsTheGameAsTimeUp() throws Exception {
        NemoPuzzleActivity a = launch(PICTURE);
        shortcut(a, R.id.nemopuzzle_main_shortcut_timer_type, R.id.nemopuzzle_main_shortcut_timer_type_remained);
        TextView timer = a.findViewById(R.id.nemopuzzle_main_tv_timer_value);
        long limit = PuzzleConfig.getTimeLimitMillis(3, 3, false);
        assertEquals(RecordTable.formatTime(limit), timer.getText().toString());
        press(a.findViewById(R.id.nemopuzzle_main_shortcut_start));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // The formatted strings are compared lexically. After 2 s the shown time must be at or
        // below the limit less one second.
        assertTrue(timer.getText().toString().compareTo(RecordTable.formatTime(limit - 1000)) <= 0);
        // Total elapsed time is now the limit less 3000 ms, and the view must have a delayed
        // update pending.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(limit - 5000));
        assertTrue(a.puzzleView.delayedPending);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        int shown = timer.getVisibility();
        // Two 500 ms steps must show different visibility, which is the blink.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertNotEquals(shown, timer.getVisibility());
        // 2200 ms more brings the total to the limit plus 200 ms. The game must then be in state
        // 3, with the timer at 0, the time-up toast, a color filter on the view's paint and the
        // loss sound.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2200));
        assertEquals(3, a.getGameState());
        assertEquals(RecordTable.formatTime(0), timer.getText().toString());
        assertEquals(a.getString(R.string.nemopuzzle_main_str_time_is_up), toast());
        assertNotNull(((android.graphics.Paint) ReflectionHelpers.getField(a.puzzleView, "paint")).getColorFilter());
        assertTrue(shadowOf((SoundPool) ReflectionHelpers.getField(a, "soundPool")).wasResourcePlayed(R.raw.loose));
        // No picker is requested at time-up itself. It is requested with code 9541 only after 2
        // more seconds.
        assertEquals(null, shadowOf(a).getNextStartedActivityForResult());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(9541, shadowOf(a).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void hintShowsTheWholePictureWhileHeld() throws Exception {
        NemoPuzzleActivity a = launch(PICTURE);
        press(a.findViewById(R.id.nemopuzzle_main_shortcut_start));
        View hint = a.findViewById(R.id.nemopuzzle_main_shortcut_hint);
        assertEquals(View.VISIBLE, hint.getVisibility());
        // The frame is captured before the hint is held, so it can be compared with the frame
        // drawn while the hint is held and the frame drawn after release.
        android.graphics.Bitmap tiles = frame(a.puzzleView);
        touch(hint, android.view.MotionEvent.ACTION_DOWN, 1, 1);
        // hintShown is true only while the touch is down. Release must restore a frame identical
        // to the one before, and the game stays in state 1.
        assertTrue(ReflectionHelpers.<Boolean>getField(a.puzzleView, "hintShown"));
        android.graphics.Bitmap whole = frame(a.puzzleView);
        touch(hint, android.view.MotionEvent.ACTION_UP, 1, 1);
        assertFalse(ReflectionHelpers.<Boolean>getField(a.puzzleView, "hintShown"));
        assertFalse(tiles.sameAs(whole));
        assertTrue(tiles.sameAs(frame(a.puzzleView)));
        assertEquals(1, a.getGameState());
    }

    /**
     * A solved 4x4 default photo without a session ends the game and offers the SNS login through
     * a dialog with the Connect button.
     */
    @Test
    public void solvedBoardWinsAndAsksForTheSnsLoginFirst() throws Exception {
        NemoPuzzleActivity a = launch(null);
        shortcut(a, R.id.nemopuzzle_main_shortcut_puzzle_size, R.id.nemopuzzle_main_shortcut_puzzle_size44);
        press(a.findViewById(R.id.nemopuzzle_main_shortcut_start));
        frame(a.puzzleView);
        solveBySwaps(a.puzzleView);
        idle();
        assertEquals(3, a.getGameState());
        // After the win the blank helper reports -1, and the device must have vibrated for 1000
        // ms.
        assertEquals(-1, blank(a.puzzleView));
        assertTrue(shadowOf((SoundPool) ReflectionHelpers.getField(a, "soundPool")).wasResourcePlayed(R.raw.win));
        assertEquals(1000, shadowOf((android.os.Vibrator) a.getSystemService(android.content.Context.VIBRATOR_SERVICE)).getMilliseconds());
        android.app.AlertDialog login = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(login.isShowing());
        assertEquals(a.getString(R.string.nemopuzzle_dialog_button_str_connect), login.getButton(android.app.AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    /**
     * Give-up moves the state to 3 and, after 1500 ms, back to 0 with the start button shown.
     * Message 9536 then brings up a dialog whose positive button starts a new shuffled game.
     */
    @Test
    public void giveUpEndsTheGameAndRestartShufflesAgainForACoin() throws Exception {
        NemoPuzzleActivity a = launch(null);
        press(a.findViewById(R.id.nemopuzzle_main_shortcut_start));
        GameLaunch.run(500);
        // The coin count is taken after the first start has paid, so the restart alone must cost
        // exactly one more.
        int coins = a.getFcoinCount();
        click(a, R.id.nemopuzzle_shortcut_indicator);
        assertEquals(View.VISIBLE, a.findViewById(R.id.nemopuzzle_main_shortcut_give_up).getVisibility());
        click(a, R.id.nemopuzzle_main_shortcut_give_up);
        assertEquals(3, a.getGameState());
        GameLaunch.run(1500);
        assertEquals(0, a.getGameState());
        assertEquals(View.VISIBLE, a.findViewById(R.id.nemopuzzle_main_shortcut_start).getVisibility());

        a.handler.sendEmptyMessage(9536);
        idle();
        android.app.AlertDialog restart = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        restart.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, a.getGameState());
        assertEquals(1, home(a.puzzleView));
        GameLaunch.run(1000);
        assertEquals(coins - 1, a.getFcoinCount());
    }

    /**
     * The larger sizes stay disabled until two achievements are saved with status 2 for the
     * current user. Reopening the size category refreshes them.
     */
    @Test
    public void shortcutPanelSavesEachChoiceAndRebuildsTheBoard() throws Exception {
        NemoPuzzleActivity a = launch(null);
        click(a, R.id.nemopuzzle_shortcut_indicator);
        click(a, R.id.nemopuzzle_main_shortcut_puzzle_size);
        assertFalse(a.findViewById(R.id.nemopuzzle_main_shortcut_puzzle_size55).isEnabled());
        assertFalse(a.findViewById(R.id.nemopuzzle_main_shortcut_puzzle_size66).isEnabled());
        String uid = AYPLUS.getInstance().getCurrentUser().getUid();
        PuzzleConfig.saveAchievementStatus(a, "A72uU0aPF8jHKlz", uid, 2);
        PuzzleConfig.saveAchievementStatus(a, "A3Jd9WfBPWsxsjm", uid, 2);
        click(a, R.id.nemopuzzle_main_shortcut_puzzle_size);
        assertTrue(a.findViewById(R.id.nemopuzzle_main_shortcut_puzzle_size55).isEnabled());
        // Choosing 5x5 saves size [5, 5], rebuilds the board with 25 cells and leaves the game
        // type index at 0.
        click(a, R.id.nemopuzzle_main_shortcut_puzzle_size55);
        assertArrayEquals(new int[] {5, 5}, PuzzleConfig.getPuzzleSize(a));
        assertEquals(25, a.puzzleView.getColumns() * a.puzzleView.getRows());
        assertEquals(0, PuzzleConfig.getGameTypeIndex(a));
        a.finish();

        NemoPuzzleActivity b = launch(PICTURE);
        shortcut(b, R.id.nemopuzzle_main_shortcut_puzzle_size, R.id.nemopuzzle_main_shortcut_puzzle_size66);
        assertArrayEquals(new int[] {6, 6}, PuzzleConfig.getPuzzleSize(b));
        assertEquals(36, home(b.puzzleView));
        shortcut(b, R.id.nemopuzzle_main_shortcut_game_type, R.id.nemopuzzle_main_shortcut_game_type_swap);
        assertEquals(1, PuzzleConfig.getGameTypeIndex(b));
        shortcut(b, R.id.nemopuzzle_main_shortcut_timer_type, R.id.nemopuzzle_main_shortcut_timer_type_remained);
        assertEquals(1, PuzzleConfig.getTimerTypeIndex(b));
        // The remaining-time timer label must show the 6x6 limit as soon as the type is chosen.
        assertEquals(RecordTable.formatTime(PuzzleConfig.getTimeLimitMillis(6, 6, false)),
                ((TextView) b.findViewById(R.id.nemopuzzle_main_tv_timer_value)).getText().toString());
        press(b.findViewById(R.id.nemopuzzle_main_shortcut_start));
        assertTrue(PuzzleConfig.getSoundEffect(b));
        click(b, R.id.nemopuzzle_shortcut_indicator);
        // The sound effect shortcut turns the saved flag from true to false, and background music
        // reads as muted.
        click(b, R.id.nemopuzzle_main_shortcut_sound_effect);
        assertFalse(PuzzleConfig.getSoundEffect(b));
        assertTrue(PuzzleConfig.getBgMusicMute(b));
        click(b, R.id.nemopuzzle_main_shortcut_give_up);
        click(b, R.id.nemopuzzle_main_shortcut_image_source);
        click(b, R.id.nemopuzzle_main_shortcut_image_source_random);
        // The random image source is saved as index 2.
        assertEquals(2, PuzzleConfig.getImageSourceIndex(b));
    }

    @Test
    public void shakeWithTheRandomSourceLoadsTheNextImage() throws Exception {
        NemoPuzzleActivity a = launch(null);
        shortcut(a, R.id.nemopuzzle_main_shortcut_image_source, R.id.nemopuzzle_main_shortcut_image_source_random);
        // Right after choosing the random source the state is -1. It returns to 0 only once the
        // shake has loaded an image.
        assertEquals(-1, a.getGameState());
        android.hardware.SensorManager sensors = a.getSystemService(android.hardware.SensorManager.class);
        android.hardware.SensorEvent shake = org.robolectric.shadows.SensorEventBuilder.newBuilder(
                sensors.getDefaultSensor(android.hardware.Sensor.TYPE_ACCELEROMETER), new float[] {15, 0, 9.8f}).build();
        shadowOf(sensors).sendSensorEventToListeners(shake);
        // Real sleep is used rather than looper time because the test's own note says shakes are
        // gated on the wall clock.
        Thread.sleep(1600);                               // shakes count at most every 1.5 s (wall clock)
        shadowOf(sensors).sendSensorEventToListeners(shake);
        idle();
        assertEquals(0, a.getGameState());
        String first = a.puzzleSettings.getImagePath();
        assertTrue(first.startsWith("content://media/external/images/media/"));
        assertEquals(9, home(a.puzzleView));

        click(a, R.id.nemopuzzle_main_menu_indicator);
        click(a, R.id.nemopuzzle_menu_btn_new_image);
        assertEquals(0, a.getGameState());
        // The new-image button with the random source vibrates for 300 ms.
        assertEquals(300, shadowOf((android.os.Vibrator) a.getSystemService(android.content.Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    /**
     * Back closes the panel, then the more page, then warns once, and finishes only on a later
     * press.
     */
    @Test
    public void backClosesPanelsThenQuitsOnASecondPressAndMenuOpensTheControlPanel() throws Exception {
        NemoPuzzleActivity a = launch(null);
        View content = a.findViewById(R.id.ControlContent);
        // The menu key is sent straight to onKeyDown and must show the control panel.
        a.onKeyDown(android.view.KeyEvent.KEYCODE_MENU, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_MENU));
        assertEquals(View.VISIBLE, content.getVisibility());
        click(a, R.id.nemopuzzle_menu_btn_about);
        android.app.AlertDialog about = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        String text = ((TextView) about.findViewById(R.id.nemopuzzle_about_content)).getText().toString();
        // The about text must contain the installed versionName and the build_date string
        // resource.
        assertTrue(text.contains(a.getPackageManager().getPackageInfo(a.getPackageName(), 0).versionName));
        assertTrue(text.contains(a.getString(R.string.build_date)));
        about.dismiss();
        a.onKeyDown(android.view.KeyEvent.KEYCODE_MENU, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_MENU));
        assertEquals(View.VISIBLE, content.getVisibility());
        a.onBackPressed();
        assertNotEquals(View.VISIBLE, content.getVisibility());
        click(a, R.id.nemopuzzle_main_more_page);
        assertTrue(a.isMorePageShown());
        a.onBackPressed();
        assertFalse(a.isMorePageShown());
        // While a panel or page is open, back only closes it and the activity is not finishing.
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertEquals(a.getString(R.string.nemopuzzle_quit_press_again), toast());
        assertFalse(a.isFinishing());
        // After the warning toast, 3 seconds of main looper time pass, and the next back press
        // finishes the activity.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
