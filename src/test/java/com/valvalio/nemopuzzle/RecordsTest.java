package com.valvalio.nemopuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 2: the records saved on solving, in the record-table dialog: sorted, marked, reset, closed. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = com.valvalio.ayplus.ShadowAYPLUSUtil.class)
public class RecordsTest {

    @Test
    public void solvedRecordsShowInTheTableOfTheSizeAndResetEmptiesIt() throws Exception {
        NemoPuzzleActivity activity = GameLaunch.started(3000).get();
        NemoPuzzleView view = activity.puzzleView;
        assertEquals(0, view.getPuzzleType());

        // what a solved default-photo game writes, then the post dialog it shows; closing it shows the table
        view.writeRecord(3, 3, 50000);
        view.writeRecord(4, 4, 20000);
        view.writeRecord(3, 3, 30000);
        view.writeRecord(3, 3, 40000);
        view.showResult(true);
        GameLaunch.run(250);
        activity.recordDialogAlt.cancel();
        GameLaunch.run(250);
        assertTrue(activity.recordDialog.isShowing());
        TableLayout table = activity.recordDialog.findViewById(R.id.nemopuzzle_table_record_content);
        assertEquals(4, table.getChildCount());
        String[] times = {"00:30.0", "00:40.0", "00:50.0"};
        for (int i = 0; i < 3; i++) {
            TextView time = (TextView) ((TableRow) table.getChildAt(i + 1)).getChildAt(1);
            assertEquals(times[i], time.getText().toString());
            assertEquals(i == 1, time.getCurrentTextColor() == Color.YELLOW);
        }
        // the header and the other rows light on the dark alert dialog
        assertTrue(Color.luminance(((TextView) ((TableRow) table.getChildAt(0)).getChildAt(1)).getCurrentTextColor()) > 0.5f);
        assertTrue(Color.luminance(((TextView) ((TableRow) table.getChildAt(1)).getChildAt(1)).getCurrentTextColor()) > 0.5f);
        assertEquals(View.GONE, activity.recordDialog.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());

        // Reset empties the 3x3 records and closes; shown again, only the header is left
        activity.recordDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        GameLaunch.run(250);
        assertFalse(activity.recordDialog.isShowing());
        activity.postAction(9529);
        GameLaunch.run(250);
        table = activity.recordDialog.findViewById(R.id.nemopuzzle_table_record_content);
        assertEquals(1, table.getChildCount());

        // Close; the 4x4 record is still kept
        activity.recordDialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        GameLaunch.run(250);
        assertFalse(activity.recordDialog.isShowing());
        assertEquals(2, countRows(activity, 4));
    }

    private static int countRows(NemoPuzzleActivity activity, int size) {
        TableLayout t = new TableLayout(activity);
        activity.recordManager.fillRecordTable(activity, t, size, size, -1);
        return t.getChildCount();
    }
}
