package com.valvalio.nemopuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.SocialRoutes;

/** Job 3: SNS from the main screen: the control panel's log in and out, posting a record, the like prompt, Share. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = com.valvalio.ayplus.ShadowAYPLUSUtil.class)
public class SnsTest {

    @Test
    public void controlPanelLogsInPostsTheRecordAsksToLikeAndShares() throws Exception {
        NemoPuzzleActivity activity = GameLaunch.started(12000).get();
        ShadowActivity shadow = GameLaunch.drained(activity);

        // the SNS row logs in through the sign-in stand-in: the name and the 60x60 thumbnail
        activity.snsLayout.performClick();
        GameLaunch.run(1000);
        SnsLoginPage.signIn(activity);
        GameLaunch.run(3000);
        assertTrue(NemoPuzzleActivity.socialSdk.isSessionValid(activity));
        assertEquals(NemoPuzzleActivity.accountSdk.getCurrentUser().getName(), activity.snsNameText.getText().toString());
        assertEquals(60, ((BitmapDrawable) activity.snsThumbImage.getDrawable()).getBitmap().getWidth());

        // and logs out: the guest's name
        activity.snsLayout.performClick();
        GameLaunch.run(3000);
        assertFalse(NemoPuzzleActivity.socialSdk.isSessionValid(activity));
        assertEquals(NemoPuzzleActivity.accountSdk.getCurrentUser().getName(), activity.snsNameText.getText().toString());

        // the record dialog signs in first, then posts the photo with the typed text: done
        activity.puzzleView.showResult(true);
        GameLaunch.run(250);
        activity.inputText.setText("my record");
        activity.recordDialogAlt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        GameLaunch.run(1000);
        SnsLoginPage.signIn(activity);
        GameLaunch.run(3000);
        assertEquals(activity.getString(R.string.nemopuzzle_msg_post_completed), toast());
        Map<String, String> photo = SocialRoutes.posts().values().iterator().next();
        assertEquals("photos", photo.get("kind"));
        assertTrue(photo.get("message").startsWith("my record"));
        assertTrue(activity.recordDialogAlt.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());

        // the server forgot the session: the SDK asks to sign in again, refused there: failed
        SocialRoutes.reset();
        activity.recordDialogAlt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        GameLaunch.run(1000);
        SnsLoginPage.signIn(activity, "&deny");
        GameLaunch.run(3000);
        assertEquals(activity.getString(R.string.nemopuzzle_msg_post_failed), toast());
        activity.recordDialogAlt.dismiss();

        // the like-page prompt: OK opens the page, Cancel closes, Never is saved
        like(activity, R.id.nemopuzzle_like_sns_btn_ok);
        Intent page = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(activity.getString(R.string.facebook_page_url), page.getDataString());
        like(activity, R.id.nemopuzzle_like_sns_btn_cancel);
        assertFalse(PuzzleConfig.getNeverAskLikeSns(activity));
        like(activity, R.id.nemopuzzle_like_sns_btn_never);
        assertTrue(PuzzleConfig.getNeverAskLikeSns(activity));
        assertFalse(activity.shouldAskLikeSns());

        // Share: the chooser of an ACTION_SEND with the market's text
        activity.findViewById(R.id.nemopuzzle_menu_btn_share).performClick();
        Intent chooser = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(activity.getString(R.string.google_play_url)));
    }

    private static void like(NemoPuzzleActivity activity, int button) throws InterruptedException {
        activity.postAction(9538);
        GameLaunch.run(250);
        assertTrue(activity.likeSnsDialog.isShowing());
        activity.likeSnsDialog.findViewById(button).performClick();
        GameLaunch.run(250);
        assertFalse(activity.likeSnsDialog.isShowing());
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.nemopuzzle_toast_text)).getText().toString();
    }
}
