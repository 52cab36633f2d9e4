/*
 * Plays one whole signed-in game under Robolectric and checks what a win leaves behind. It opens
 * the menu's SNS item, signs in, picks the 4x4 size, starts the game and solves the board. It then
 * checks three results of the win against the same used time: a row in the local record table, a
 * score and an unlocked achievement read back over HTTP from the server at StandInServer.BASE, and
 * the record dialog that is showing. The helpers from Play drive the device, launch and input, and
 * GameLaunch.run advances time between steps.
 */
package com.valvalio.nemopuzzle;

import static com.valvalio.nemopuzzle.Play.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import com.valvalio.ayplus.AYPLUS;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/** Job 7 with a session: a solved default photo is recorded, scored, its size's achievement unlocked. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = com.valvalio.ayplus.ShadowAYPLUSUtil.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlaySessionTest {

    /**
     * Calls the shared close helper after every test, passing or failing, so the next test does
     * not inherit this one's launch.
     */
    @After
    public void tearDown() {
        close();
    }

    @Test
    public void solvedDefaultPhotoWithASessionIsRecordedScoredUnlockedAndShown() throws Exception {
        device();
        NemoPuzzleActivity a = launch(null);
        click(a, R.id.nemopuzzle_main_menu_indicator);
        click(a, R.id.nemopuzzle_menu_sns_layout);
        GameLaunch.run(1000);
        SnsLoginPage.signIn(a);
        // Sign-in gets 3000 ms of run time, and the session must be valid by then or the assertion
        // below fails.
        GameLaunch.run(3000);
        assertTrue(AYPLUS.getInstance().getSocialInstance().isSessionValid(a));

        click(a, R.id.nemopuzzle_shortcut_indicator);
        click(a, R.id.nemopuzzle_main_shortcut_puzzle_size);
        click(a, R.id.nemopuzzle_main_shortcut_puzzle_size44);
        press(a.findViewById(R.id.nemopuzzle_main_shortcut_start));
        frame(a.puzzleView);
        solveBySwaps(a.puzzleView);
        // The 2000 ms after the last move lets the win handling record, post the score and open
        // the dialog before anything is read.
        GameLaunch.run(2000);
        assertEquals(3, a.getGameState());
        // The used time is read once and must match in three places: the record table cell, the
        // leaderboard value and the dialog label.
        long time = a.puzzleView.getUsedTime();

        // the record of the size in the records DB
        TableLayout table = new TableLayout(a);
        // Exactly two child rows are expected for 4x4, and the formatted time sits in the second
        // cell of the second row.
        a.recordManager.fillRecordTable(a, table, 4, 4, -1);
        assertEquals(2, table.getChildCount());
        assertEquals(RecordTable.formatTime(time), ((TextView) ((android.widget.TableRow) table.getChildAt(1)).getChildAt(1)).getText().toString());

        // the score on the 4x4 leaderboard and the 4x4 achievement on the game server
        Object game = AYPLUS.getInstance().getGameInstance();
        // The app id and the player's id group are read by reflection from the game instance
        // because the REST paths below are built from them.
        String appId = ReflectionHelpers.getField(game, "appId");
        String me = ReflectionHelpers.callInstanceMethod(game, "getIdGroup",
                ReflectionHelpers.ClassParameter.from(com.valvalio.ayplus.social.AYPLUSPerson.class, AYPLUS.getInstance().getCurrentUser()));
        JSONArray scores = get("leaderboard/scores/" + appId + "/LGZKrFIcpz4Mk/" + me + "/WEEK/SELF/0/10").getJSONArray("list");
        // Exactly one score must be listed for this player in the weekly range, and its value must
        // equal the used time.
        assertEquals(1, scores.length());
        assertEquals(time, scores.getJSONObject(0).getLong("value"));
        JSONArray achievements = get("achievement/data/all/" + appId + "/" + me).getJSONArray("list");
        // Four achievements are listed, and each must have currentStatus 2 exactly when its id is
        // the one this size unlocks. The id is passed as the assertion message so a failing item
        // names itself.
        assertEquals(4, achievements.length());
        for (int i = 0; i < achievements.length(); i++) {
            JSONObject item = achievements.getJSONObject(i);
            String id = item.getJSONObject("achievementInfo").getString("id");
            assertEquals(id, id.equals("A3Jd9WfBPWsxsjm"), item.getInt("currentStatus") == 2);
        }

        // the record dialog: your time, the message box, Post and Show leaderboard
        AlertDialog record = a.recordDialogAlt;
        // The dialog is read from the activity's own field, so it must have been built by the win
        // handling rather than by this test.
        assertNotNull(record);
        assertTrue(record.isShowing());
        assertTrue(((TextView) record.findViewById(R.id.nemopuzzle_this_record_label)).getText().toString().endsWith(RecordTable.formatTime(time)));
        assertEquals(View.VISIBLE, record.findViewById(R.id.nemopuzzle_et_record_post_message_edit).getVisibility());
        assertEquals(a.getString(R.string.nemopuzzle_dialog_button_str_post), record.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals(a.getString(R.string.nemopuzzle_dialog_button_str_show_leaderboard), record.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
    }

    /**
     * Opens a direct connection with no proxy, reads the whole body as UTF-8 and parses it as one
     * JSON object. An HTTP error status makes getInputStream throw, which fails the test.
     */
    private static JSONObject get(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StandInServer.BASE + "/social/rest/" + path).openConnection(Proxy.NO_PROXY);
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
