/*
 * Builds the AYPLUS singleton with ShadowAYPLUSUtil replacing the app-key check and StandInServer
 * running. It then checks that the no-argument getInstance returns the same object, that the
 * social, game and billing modules are built, and that the current user is a guest.
 */
package com.valvalio.ayplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.valvalio.ayplus.social.AYPLUSSocialType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/** Behind the app-key check: a test's own set-up stands for an accepted key. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAYPLUSUtil.class)
public class AYPLUSTest {

    @Test
    public void acceptedKeyBuildsEveryModuleThroughTheNativeFactories() throws Exception {
        StandInServer.start();
        AYPLUS ayplus = AYPLUS.getInstance(RuntimeEnvironment.getApplication(), "YOUR_AYPLUS_APP_KEY");
        assertSame(ayplus, AYPLUS.getInstance());
        assertNotNull(ayplus.getSocialInstance());
        assertNotNull(ayplus.getGameInstance());
        assertNotNull(ayplus.getBillingInstance());
        assertEquals(AYPLUSSocialType.GUEST, ayplus.getCurrentUser().getSnsType());
    }
}
