package com.valvalio.nemopuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.UpdateRoutes;

/** Job 7: the update check at start and from the control panel, against the update stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = com.valvalio.ayplus.ShadowAYPLUSUtil.class)
public class UpdateTest {

    @Test
    public void startFindsTheUpdateAndTheControlPanelReportsNone() throws Exception {
        UpdateRoutes.setLatestVersionCode("com.valvalio.nemopuzzle", 2);
        NemoPuzzleActivity activity = GameLaunch.start().get();
        GameLaunch.run(3000);
        // getLatestDialog returns the newest dialog, so the update dialog must be the last one
        // shown by then.
        AlertDialog update = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertEquals(activity.getString(R.string.nemopuzzle_update_content), shadowOf(update).getMessage().toString());
        // version 0: "update" opens the game's Play page
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        GameLaunch.run(250);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(activity.getString(R.string.update_google_play_url), play.getDataString());

        // the control panel checks at once; with nothing newer it says so
        UpdateRoutes.setLatestVersionCode("com.valvalio.nemopuzzle", 1);
        // The launch check has just run, so the 1.5 s wait covers only the panel's own request.
        activity.findViewById(R.id.nemopuzzle_menu_btn_update).performClick();
        GameLaunch.run(1500);
        AlertDialog none = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(none.isShowing());
        assertEquals(activity.getString(R.string.nemopuzzle_update_content_none), shadowOf(none).getMessage().toString());
        none.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        GameLaunch.run(250);
        // The positive button of the "none" dialog only closes it.
        assertTrue(!none.isShowing());
    }
}
