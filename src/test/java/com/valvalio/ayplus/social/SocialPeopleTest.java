/*
 * Signs in to Facebook through SnsPage, adds a second Facebook player to StandInServer with a PUT,
 * then reads the profile and the friend list, sends an invite through the dialog page and logs
 * out. Logout must turn the same person object back into a guest with a new oid, the one stored in
 * LoginPreferences for the guest type.
 */
package com.valvalio.ayplus.social;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.valvalio.ayplus.AYPLUSActivity;
import com.valvalio.ayplus.ShadowAYPLUSUtil;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.SocialRoutes;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAYPLUSUtil.class)
public class SocialPeopleTest {

    @Test
    public void profileFriendsInviteThenLogoutToANewGuest() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        AYPLUSSocial social = SnsPage.signedIn(game);
        AYPLUSPerson me = social.getCurrentUser();
        String signedOid = me.getOid();
        // another player of the game, signed up with Facebook
        HttpURLConnection put = (HttpURLConnection) new URL(StandInServer.BASE + "/social/rest/people/@me/@self").openConnection();
        // The JSON body registers friend-1 with nickname Ann and username ann_p; the 200 check
        // makes sure the friend list below finds exactly this one player.
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        try (OutputStream out = put.getOutputStream()) {
            out.write("{\"snsType\":3,\"id\":\"friend-1\",\"nickname\":\"Ann\",\"preferredUsername\":\"ann_p\"}".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, put.getResponseCode());
        Results l = new Results();

        social.requestUserProfile(game, l);
        // The profile request answers action 2, code 0, with the current person itself as param.
        assertArrayEquals(new Object[] {2, 0, me}, l.next());
        social.requestFriendList(game, l);
        Object[] friends = l.next();
        assertEquals(0, friends[1]);
        AYPLUSPerson[] list = (AYPLUSPerson[]) friends[2];
        assertEquals(1, list.length);
        // The body sends no name field, yet getName gives "Ann" just as getNickName does.
        assertEquals("Ann", list[0].getName());
        assertEquals("Ann", list[0].getNickName());
        assertEquals("ann_p", list[0].getUserName());
        // getFriendList returns the very array the listener was handed.
        assertSame(list, social.getFriendList());

        // The invite goes through the dialog page as a login does; its param is a Bundle holding
        // the receiver ids and the id of the post that SocialRoutes recorded with the message.
        social.sendInvite(game, new String[] {"friend-1"}, "Nemo Puzzle", "Play with me", l);
        AYPLUSActivity host = SnsPage.host(game);
        SnsPage.follow("");
        Object[] invite = l.next();
        assertEquals(0, invite[1]);
        Bundle sent = (Bundle) invite[2];
        assertArrayEquals(new String[] {"friend-1"}, sent.getStringArray("REQUEST_RECEIVER_IDS"));
        assertEquals("Play with me", SocialRoutes.posts().get(sent.getString("REQUEST_RESULT_ID")).get("message"));
        assertTrue(host.isFinishing());

        social.logout(game, l);
        // Logout answers action 1, code 0, no param.
        assertArrayEquals(new Object[] {1, 0, null}, l.next());
        assertEquals(AYPLUSSocialType.GUEST, me.getSnsType());
        // The guest gets an oid other than the signed-in one, and it is stored for the GUEST type
        // value.
        assertNotEquals(signedOid, me.getOid());
        assertEquals(me.getOid(), LoginPreferences.getSnsUserOid(game, AYPLUSSocialType.GUEST.getIntValue()));
        assertTrue(!social.isSessionValid(game));
    }
}
