/*
 * Opens the more page over a running game and checks that the board is paused and hidden while the
 * WebView loads a URL built from two string resources and fixed query parameters. The page's HTML
 * is fetched directly to find a Play Store link. Because Robolectric's WebView loads nothing, the
 * test calls the chrome and WebView clients itself to report the page's end and the link click.
 * Coins rise by one on the load and by two more with the link, then stay put on a reload within
 * the hour. The back shortcut brings back the board with puzzle type 1.
 */
package com.valvalio.nemopuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

/** Job 6: the more page over the board: paused play, the page of the VAS stand-in, reload, back; its hourly coins. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = com.valvalio.ayplus.ShadowAYPLUSUtil.class)
public class MorePageTest {

    @Test
    public void morePageCoversTheBoardAndGivesItsCoinsOnceAnHour() throws Exception {
        NemoPuzzleActivity activity = GameLaunch.started(12000).get();
        ShadowActivity shadow = GameLaunch.drained(activity);
        // The game is started through the static startGame, not a button; the type 1 read after it
        // is the value expected again after back.
        assertTrue(NemoPuzzleActivity.startGame(activity));
        GameLaunch.run(1000);
        assertEquals(1, activity.puzzleView.getPuzzleType());
        // The baseline is taken after the start, so the coin spent on starting is already out of
        // it.
        int coins = activity.getFcoinCount();

        // the more icon: the page over the paused board, loaded from the VAS base + more_page_url
        activity.findViewById(R.id.nemopuzzle_main_more_page).performClick();
        GameLaunch.run(250);
        // While the page is up the view's type is 2, and the view is hidden below.
        assertEquals(2, activity.puzzleView.getPuzzleType());
        assertEquals(View.INVISIBLE, activity.puzzleView.getVisibility());
        WebView web = activity.findViewById(R.id.nemopuzzle_more_page_view);
        ShadowWebView page = shadowOf(web);
        // The expected URL is the VAS base plus the more_page_url resource, followed by the app's
        // fixed query and its package name.
        assertEquals(activity.getString(R.string.vas_oversea_url_base) + activity.getString(R.string.more_page_url)
                + "?adtype=a&os=35&chid=&pn=com.valvalio.nemopuzzle", page.getLastLoadedUrl());
        // fetch opens the connection with NO_PROXY, so it goes straight to the URL's host instead
        // of through the http.proxyHost that GameLaunch.start set.
        String html = fetch(page.getLastLoadedUrl());
        // The regex captures the first href into play.google.com/store/apps up to its closing
        // quote; group 1 is reused for the click and for the intent check.
        Matcher play = Pattern.compile("href=\"(https://play\\.google\\.com/store/apps/[^\"]*)\"").matcher(html);
        assertTrue(play.find());

        // Robolectric's WebView loads nothing: the page's end and a Play link click, as the WebView reports them
        page.getWebChromeClient().onProgressChanged(web, 100);
        // One second lets the progress report at 100 grant the load's coin and show the reload
        // button.
        GameLaunch.run(1000);
        assertEquals(coins + 1, activity.getFcoinCount());
        View reload = activity.findViewById(R.id.nemopuzzle_more_page_reload);
        assertEquals(View.VISIBLE, reload.getVisibility());
        // A true result means the app handles the link itself; the started intent below carries it
        // as its data.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(web, play.group(1)));
        GameLaunch.run(1000);
        assertEquals(play.group(1), shadow.getNextStartedActivity().getDataString());
        // The three coins are one from the load plus two from the link click.
        assertEquals(coins + 3, activity.getFcoinCount());

        // reload: loaded again, but no more coins within the hour
        reload.performClick();
        // Reload hides its button again until the next load reports its end.
        assertEquals(View.INVISIBLE, reload.getVisibility());
        page.getWebChromeClient().onProgressChanged(web, 100);
        page.getWebViewClient().shouldOverrideUrlLoading(web, play.group(1));
        GameLaunch.run(1000);
        // Both the load and the link report again, and the count stays at three, since their coins
        // are not given again within the hour.
        assertEquals(coins + 3, activity.getFcoinCount());

        // back: the board again, play goes on
        activity.findViewById(R.id.nemopuzzle_main_shortcut_back).performClick();
        GameLaunch.run(250);
        assertEquals(View.VISIBLE, activity.puzzleView.getVisibility());
        assertEquals(View.INVISIBLE, web.getVisibility());
        // Back returns the type to 1, the value it had before the page opened.
        assertEquals(1, activity.puzzleView.getPuzzleType());
    }

    /**
     * Reads the whole body as UTF-8; disconnect in finally also runs when getInputStream throws.
     */
    private static String fetch(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection(Proxy.NO_PROXY);
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            c.disconnect();
        }
    }
}
