/*
 * Starts the social module with no sign-in and checks that its current person is a guest whose
 * uuid is the one SocialUtils.getUuid gives, and that the oid the person receives is also stored
 * in LoginPreferences for the guest type.
 */
package com.valvalio.ayplus.social;

import static com.valvalio.ayplus.Await.awaitTicking;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.valvalio.ayplus.AYPLUS;
import com.valvalio.ayplus.ShadowAYPLUSUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAYPLUSUtil.class)
public class SocialStartTest {

    @Test
    public void socialModuleStartsAsGuestAndStoresTheOidOfTheProfileWrite() throws Exception {
        StandInServer.start();
        Context app = RuntimeEnvironment.getApplication();
        AYPLUSSocial social = AYPLUS.getInstance(app, "YOUR_AYPLUS_APP_KEY").getSocialInstance();
        AYPLUSPerson me = social.getCurrentUser();
        assertEquals(AYPLUSSocialType.GUEST, me.getSnsType());
        assertEquals(SocialUtils.getUuid(app), me.getUuid());
        // the oid is set on the person before the background thread writes it to the preferences
        awaitTicking(() -> me.getOid() != null
                && !LoginPreferences.getSnsUserOid(app, AYPLUSSocialType.GUEST.getIntValue()).isEmpty());
        assertEquals(me.getOid(), LoginPreferences.getSnsUserOid(app, AYPLUSSocialType.GUEST.getIntValue()));
    }
}
