/*
 * Drives Facebook and Twitter logins through the SnsLoginDialog page against StandInServer: a
 * Facebook login that the page cancels, one that completes, a Twitter login under a Turkish
 * default locale, then a logout and a Facebook login that goes through an installed Facebook app
 * instead of the dialog. Each step hands the same Results listener to the module and reads the
 * {action, code, param} it records. One AYPLUSPerson object is kept for the whole test and is
 * asserted to change its SNS type in place.
 */
package com.valvalio.ayplus.social;

import static com.valvalio.ayplus.Await.awaitTicking;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.valvalio.ayplus.AYPLUS;
import com.valvalio.ayplus.AYPLUSActivity;
import com.valvalio.ayplus.ShadowAYPLUSUtil;
import com.valvalio.ayplus.social.AYPLUSSocial.LoginDataFactory;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAYPLUSUtil.class)
public class SocialLoginTest {

    @Test
    public void facebookAndTwitterSignInThroughTheLoginDialogAndACancelPageCancels() throws Exception {
        StandInServer.start();
        SnsPage.grantInternet();
        Context app = RuntimeEnvironment.getApplication();
        AYPLUSSocial social = AYPLUS.getInstance(app, "YOUR_AYPLUS_APP_KEY").getSocialInstance();
        // Waits, running the main looper, until the guest's profile write has given it an oid, so
        // each login below starts from a written guest, as SnsPage.signedIn does.
        awaitTicking(() -> social.getCurrentUser().getOid() != null);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        Results l = new Results();

        social.login(game, LoginDataFactory.create(AYPLUSSocialType.FACEBOOK, "fb-app", "publish_stream", false), l);
        AYPLUSActivity host = SnsPage.host(game);
        // The "&cancel" query text takes the page's cancel button; the redirect it answers leads
        // to the /openid/cancel/facebook path, and the result that follows is action 0, code 2, no
        // param, with the host activity finishing.
        assertTrue(SnsPage.follow("&cancel").contains("/openid/cancel/facebook"));
        assertArrayEquals(new Object[] {0, 2, null}, l.next());
        assertTrue(host.isFinishing());

        social.login(game, LoginDataFactory.create(AYPLUSSocialType.FACEBOOK, "fb-app", "publish_stream", false), l);
        SnsPage.host(game);
        SnsPage.follow("");
        // A completed login answers action 0 and code 0, with the current person itself as param.
        Object[] r = l.next();
        assertEquals(0, r[0]);
        assertEquals(0, r[1]);
        AYPLUSPerson me = social.getCurrentUser();
        assertSame(me, r[2]);
        assertTrue(social.isSessionValid(app));
        assertEquals(AYPLUSSocialType.FACEBOOK, me.getSnsType());
        // The display name is "Player " followed by the oid, e.g. oid 42 gives "Player 42".
        assertEquals("Player " + me.getOid(), me.getName());

        Locale.setDefault(new Locale("tr", "TR")); // a phone in Turkish, where "I" lower-cases to a dotless "ı"
        // Locale.setDefault holds for the rest of the process, so the Twitter login and everything
        // after it run under this locale.
        social.login(game, LoginDataFactory.create(AYPLUSSocialType.TWITTER, "tw-key", "tw-secret", true), l);
        SnsPage.host(game);
        SnsPage.follow("");
        r = l.next();
        assertEquals(0, r[1]);
        assertSame(me, r[2]);
        assertTrue(social.isSessionValid(app));
        assertEquals(AYPLUSSocialType.TWITTER, me.getSnsType());
        // The Twitter person's thumbnail URL ends in /picture/<oid>.png.
        assertTrue(me.getThumbnailUrl().endsWith("/picture/" + me.getOid() + ".png"));

        // signed out; with the Facebook app installed, the same login data signs in through it, with its token
        social.logout(game, l);
        // The logout has to answer code 0 before the next login starts.
        assertEquals(0, l.next()[1]);
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // With a package of this name installed, the same login data makes the host start an
        // activity for result in that package instead of loading the dialog page.
        shadowOf(app.getPackageManager()).installPackage(facebook);
        social.login(game, LoginDataFactory.create(AYPLUSSocialType.FACEBOOK, "fb-app", "publish_stream", false), l);
        host = SnsPage.host(game);
        Intent auth = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals("com.facebook.katana", auth.getComponent().getPackageName());
        // The result carries access_token and expires_in as string extras; the module answers code
        // 0 with a valid session, still on the same person object.
        shadowOf(host).receiveResult(auth, Activity.RESULT_OK, new Intent().putExtra("access_token", "fb-app-token")
                .putExtra("expires_in", "3600"));
        r = l.next();
        assertEquals(0, r[1]);
        assertTrue(social.isSessionValid(app));
        assertEquals(AYPLUSSocialType.FACEBOOK, me.getSnsType());
    }
}
