package com.valvalio.nemopuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import standin.BillingRoutes;

/** Job 5, the paid side: with "1383278012529" paid for this person, the next start hides the banner, and so does a rotation. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = com.valvalio.ayplus.ShadowAYPLUSUtil.class)
public class AdRemovalPaidTest {

    @Test
    public void paidHidesTheBannerAtTheNextStart() throws Exception {
        ActivityController<NemoPuzzleActivity> first = GameLaunch.started(12000);
        ViewGroup ad = first.get().findViewById(R.id.Advertisement);
        assertEquals(1, ad.getChildCount());
        // the person's id group, as the billing module queries it
        String gid = ReflectionHelpers.callInstanceMethod(NemoPuzzleActivity.currentUser, "getIdGroup");
        BillingRoutes.addPayment(gid, "1383278012529", 0);
        first.pause().stop().destroy();

        ActivityController<NemoPuzzleActivity> next = GameLaunch.started(12000);
        NemoPuzzleActivity activity = next.get();
        ad = activity.findViewById(R.id.Advertisement);
        assertEquals(0, ad.getChildCount());
        assertFalse(activity.upgradeLayout.isEnabled());

        // rotation through the host: the paid person keeps no banner
        RuntimeEnvironment.setQualifiers("+land");
        next.configurationChange();
        GameLaunch.run(500);
        assertEquals(0, ad.getChildCount());
    }
}
