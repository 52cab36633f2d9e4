/*
 * Drives one unpaid start through the ad banner's life, with every step on the same activity and
 * banner container. The started game shows one banner child, the upgrade row opens a billing
 * dialog that reports not paid, and its positive button leaves the ad-removed flag false. A posted
 * action then reopens the billing dialog, and its neutral button, with no session, starts
 * AYPLUSActivity. A game is then started and the host rotates to landscape. The order matters: the
 * later checks count on the purchase having left the ad in place.
 */
package com.valvalio.nemopuzzle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvalio.ayplus.AYPLUSActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Job 5: the ad banner while "1383278012529" is unpaid: start check, billing dialog, restore, rotation. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = com.valvalio.ayplus.ShadowAYPLUSUtil.class)
public class AdRemovalTest {

    @Test
    public void unpaidShowsTheBannerPurchaseStaysUnpaidRestoreAsksToLogIn() throws Exception {
        // Twelve seconds of game time let the start check and the banner load finish before the
        // first assertions.
        ActivityController<NemoPuzzleActivity> controller = GameLaunch.started(12000);
        NemoPuzzleActivity activity = controller.get();
        ViewGroup ad = activity.findViewById(R.id.Advertisement);
        // One child in the Advertisement container is the loaded banner; the same count is checked
        // after the purchase and after rotation.
        assertEquals(1, ad.getChildCount());
        assertTrue(activity.upgradeLayout.isEnabled());

        // the upgrade row opens the billing dialog; Start runs the purchase, which stays unpaid
        activity.findViewById(R.id.nemopuzzle_menu_upgrade_layout).performClick();
        // The 500 ms run lets the click reach the dialog before its fields are read.
        GameLaunch.run(500);
        AlertDialog billing = activity.billingDialog;
        assertTrue(billing.isShowing());
        assertEquals(activity.getString(R.string.nemopuzzle_billing_msg_not_paid_yet),
                ((TextView) billing.findViewById(R.id.nemopuzzle_billing_content)).getText().toString());
        // With the progress bar gone, the dialog is not waiting on a request when its button is
        // pressed.
        assertEquals(View.GONE, billing.findViewById(R.id.nemopuzzle_billing_pb).getVisibility());
        billing.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        GameLaunch.run(3000);
        // The flag is read for the current user's uid, so this checks that user's entry.
        assertFalse(PuzzleConfig.getAdRemoved(activity, NemoPuzzleActivity.currentUser.getUid()));
        assertEquals(1, ad.getChildCount());

        // Restore: no session, so it asks to log in
        activity.postAction(9572);
        GameLaunch.run(500);
        // The dialog reopened by the posted action is read from the field again, and its neutral
        // button takes the restore path.
        activity.billingDialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // Twelve seconds give the restore request time to end and open the login page.
        GameLaunch.run(12000);
        Intent login = shadowOf(activity).getNextStartedActivity();
        // The start may have queued other activities, so intents are skipped until one targets
        // AYPLUSActivity; if none does, login ends null and the next line throws.
        while (login != null && !AYPLUSActivity.class.getName().equals(login.getComponent().getClassName())) {
            login = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(1, login.getIntExtra("ACTION", -1));
        activity.billingDialog.dismiss();

        // rotation through the host: the game goes on with the same board, the banner is reloaded while the ad is not removed
        activity.onBackPressed();                         // closes the control panel
        // Play.press sends a down and an up through the window, so the start button is reached as
        // a touch rather than by performClick.
        Play.press(activity.findViewById(R.id.nemopuzzle_main_shortcut_start));
        assertEquals(1, activity.getGameState());
        int[] board = Play.board(activity.puzzleView);
        // The banner view is kept from before rotation, so assertNotSame below can show that a new
        // view replaced it.
        View banner = ad.getChildAt(0);
        RuntimeEnvironment.setQualifiers("+land");
        // Robolectric's configurationChange recreates the activity unless the activity handles the
        // change itself, so the assertSame below holds only in the second case.
        controller.configurationChange();
        GameLaunch.run(500);
        assertSame(activity, controller.get());
        assertEquals(1, activity.getGameState());
        // The board copied before rotation must match the one after, slot by slot.
        assertArrayEquals(board, Play.board(activity.puzzleView));
        assertEquals(1, ad.getChildCount());
        assertNotSame(banner, ad.getChildAt(0));
    }
}
