package com.valvalio.nemopuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import standin.BillingRoutes;
import standin.UpdateRoutes;

/** Job 5, the paid side: with "1383278012529" paid for this person, the next start hides the banner. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = com.valvalio.ayplus.ShadowAYPLUSUtil.class)
public class AdRemovalPaidTest {

    @Test
    public void paidHidesTheBannerAtTheNextStart() throws Exception {
        ShadowStatFs.registerStats("/", 100000, 100000, 100000);
        UpdateRoutes.setLatestVersionCode("com.valvalio.nemopuzzle", 1);
        ActivityController<NemoPuzzleActivity> first = GameLaunch.start();
        GameLaunch.run(12000);
        ViewGroup ad = first.get().findViewById(R.id.Advertisement);
        assertEquals(1, ad.getChildCount());
        // the person's id group, as the billing module queries it
        String gid = ReflectionHelpers.callInstanceMethod(NemoPuzzleActivity.currentUser, "getIdGroup");
        BillingRoutes.addPayment(gid, "1383278012529", 0);
        first.pause().stop().destroy();

        NemoPuzzleActivity activity = GameLaunch.start().get();
        GameLaunch.run(12000);
        ad = activity.findViewById(R.id.Advertisement);
        assertEquals(0, ad.getChildCount());
        assertFalse(activity.upgradeLayout.isEnabled());
    }
}
