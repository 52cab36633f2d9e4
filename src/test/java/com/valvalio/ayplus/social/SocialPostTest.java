/*
 * After a Facebook sign-in, posts a text, image bytes and a link story, then comments on the text
 * post, and checks each result's action and code and that SocialRoutes recorded each post under
 * the id the result returned as its param. Text, story and comment answer action 3, the image
 * answers action 4, and all answer code 0.
 */
package com.valvalio.ayplus.social;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.valvalio.ayplus.ShadowAYPLUSUtil;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.SocialRoutes;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAYPLUSUtil.class)
public class SocialPostTest {

    @Test
    public void textImageAndCommentPostsAnswerTheirPostIds() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        AYPLUSSocial social = SnsPage.signedIn(game);
        Results l = new Results();

        social.post(game, "Solved 3x3 in 00:12", l);
        Object[] text = l.next();
        social.post(game, "My puzzle", new byte[] {1, 2, 3, 4, 5}, l);
        Object[] image = l.next();
        social.post(game, "Solved", "http://example.com/nemo", "a puzzle game", l);
        Object[] story = l.next();
        // The comment targets the text post by the post id returned in text[2].
        social.comment(game, "Nice one", (String) text[2], l);
        Object[] comment = l.next();

        Map<String, Map<String, String>> posts = SocialRoutes.posts();
        // Pairs of action and code, in the order text, image, story, comment.
        assertArrayEquals(new Object[] {3, 0, 4, 0, 3, 0, 3, 0},
                new Object[] {text[0], text[1], image[0], image[1], story[0], story[1], comment[0], comment[1]});
        assertEquals("Solved 3x3 in 00:12", posts.get(text[2]).get("message"));
        assertEquals("feed", posts.get(text[2]).get("kind"));
        assertEquals("photos", posts.get(image[2]).get("kind"));
        assertEquals("My puzzle", posts.get(image[2]).get("message"));
        // photoSize is the byte count of the image: the five bytes sent give "5".
        assertEquals("5", posts.get(image[2]).get("photoSize"));
        assertEquals("http://example.com/nemo", posts.get(story[2]).get("link"));
        assertEquals("a puzzle game", posts.get(story[2]).get("description"));
        assertEquals("Nice one", posts.get(comment[2]).get("message"));
        // feedid ties the comment to the text post's id.
        assertEquals(text[2], posts.get(comment[2]).get("feedid"));
    }
}
