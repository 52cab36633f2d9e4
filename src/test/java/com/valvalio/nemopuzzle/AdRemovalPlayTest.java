package com.valvalio.nemopuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;

import com.android.vending.billing.IMarketBillingService;
import com.valvalio.ayplus.Await;
import com.valvalio.ayplus.billing.BillingService;
import com.valvalio.ayplus.billing.IAB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import standin.BillingRoutes;

/** Job 5, paid through Play: Remove ads, Start, the purchase made paid by the test's own call; the next start knows it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = com.valvalio.ayplus.ShadowAYPLUSUtil.class)
public class AdRemovalPlayTest {

    @Test
    public void playPurchaseIsStillPaidAtTheNextStart() throws Exception {
        ActivityController<NemoPuzzleActivity> first = GameLaunch.started(12000);
        NemoPuzzleActivity activity = first.get();
        ShadowActivity shadow = GameLaunch.drained(activity);
        IMarketBillingService.Stub.payNextPurchase(activity.getApplication(),
                BillingRoutes.playKeyPair().getPrivate());   // the test's own call: Play takes this payment
        activity.findViewById(R.id.nemopuzzle_menu_upgrade_layout).performClick();   // Remove ads, then Start
        GameLaunch.run(500);
        Play.press(activity.billingDialog.getButton(AlertDialog.BUTTON_POSITIVE));
        Await.await(() -> shadow.peekNextStartedActivity() != null);
        Robolectric.buildActivity(IAB.class, shadow.getNextStartedActivity()).setup();
        // Play's broadcasts start BillingService, as the system does
        Await.await(() -> {
            for (Intent i; (i = shadowOf(activity.getApplication()).getNextStartedService()) != null; ) {
                Robolectric.buildService(BillingService.class, i).create().startCommand(0, 1);
            }
            return PuzzleConfig.getAdRemoved(activity, NemoPuzzleActivity.currentUser.getUid());
        });
        GameLaunch.run(3000);                             // PAYINS01 goes to the billing server on its own thread
        first.pause().stop().destroy();

        NemoPuzzleActivity again = GameLaunch.started(12000).get();
        assertEquals(0, ((ViewGroup) again.findViewById(R.id.Advertisement)).getChildCount());
        assertFalse(again.upgradeLayout.isEnabled());
    }
}
