/*
 * Calls initBillingModule twice on one AYPLUS instance: first with AdRoutes reporting no channels,
 * then with channels available. The first two values of each listener's last answer are compared:
 * (100, 6) without channels and (100, 0) with them.
 */
package com.valvalio.ayplus.billing;

import static com.valvalio.ayplus.Await.await;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.valvalio.ayplus.AYPLUS;
import com.valvalio.ayplus.ShadowAYPLUSUtil;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.AdRoutes;
import standin.StandInServer;

/** initBillingModule's channel: from the ad server when the key app is absent (one JVM: billing starts once). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAYPLUSUtil.class)
public class BillingInitTest {

    @Test
    public void initBillingGetsItsChannelFromTheAdServer() throws Exception {
        StandInServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AYPLUS ayplus = AYPLUS.getInstance(activity.getApplicationContext(), "YOUR_AYPLUS_APP_KEY", false);
        AdRoutes.setChannelsAvailable(false);
        BillingTest.Results none = new BillingTest.Results();
        ayplus.initBillingModule(activity, none);
        // await idles the main looper with real sleeps until the listener has received an answer.
        await(() -> none.last() != null);
        assertEquals(Arrays.asList(100, 6), Arrays.asList(none.last()[0], none.last()[1]));

        AdRoutes.setChannelsAvailable(true);
        // Each call gets its own Results, so the second check cannot read the first call's answer.
        BillingTest.Results ok = new BillingTest.Results();
        ayplus.initBillingModule(activity, ok);
        await(() -> ok.last() != null);
        assertEquals(Arrays.asList(100, 0), Arrays.asList(ok.last()[0], ok.last()[1]));
    }
}
