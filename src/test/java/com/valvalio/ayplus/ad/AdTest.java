/*
 * Tests ads and the more page through AYPLUS's public calls. setUp starts the server, builds a
 * bare activity whose content is a RelativeLayout carrying the container id, and obtains an AYPLUS
 * instance. The banner test shows, hides and reshows a banner, then an interstitial. The more-page
 * test builds AYPLUSActivity from the captured launch intent, fetches the page it loads, and
 * checks how its WebViewClient and download listener route the page's two links.
 */
package com.valvalio.ayplus.ad;

import static com.valvalio.ayplus.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.google.ads.AdView;
import com.valvalio.ayplus.AYPLUS;
import com.valvalio.ayplus.AYPLUSActivity;
import com.valvalio.ayplus.R;
import com.valvalio.ayplus.ShadowAYPLUSUtil;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** Ads and the more page through AYPLUS's public calls, with the ad server and AdMob stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAYPLUSUtil.class)
public class AdTest {

    /**
     * The container id is taken from the game's R class; showAd looks the container up by this id.
     */
    private static final int CONTAINER = com.valvalio.nemopuzzle.R.id.Advertisement;
    private Activity activity;
    private AYPLUS ayplus;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout container = new RelativeLayout(activity);
        container.setId(CONTAINER);
        activity.setContentView(container);
        ayplus = AYPLUS.getInstance(activity.getApplicationContext(), "YOUR_AYPLUS_APP_KEY", false);
    }

    @Test
    public void bannerFromTheAdServersIdsThenHiddenThenInterstitial() throws Exception {
        RelativeLayout container = activity.findViewById(CONTAINER);
        assertTrue(ayplus.showAd(activity, CONTAINER));
        // The banner arrives from a background request; await idles the main looper with real
        // sleeps until the banner is attached.
        await(() -> container.getChildCount() > 0);
        assertTrue(container.getChildAt(0) instanceof AdView);
        SharedPreferences prefs = activity.getSharedPreferences("AYPLUS", 0);
        String chid = prefs.getString("CHID", null);
        // The stored banner id is the stored channel id with a prefix, showing it came from the
        // server's answer for that channel.
        assertEquals("standin_banner_" + chid, prefs.getString("ADMOBID", null));

        ayplus.hideAd(activity);
        assertEquals(0, container.getChildCount());
        assertTrue(ayplus.showAd(activity, CONTAINER));
        // A second showAd before the first banner loads still leaves exactly one child, as the
        // next check confirms.
        assertTrue(ayplus.showAd(activity, CONTAINER)); // asked again before that banner loads
        await(() -> container.getChildCount() > 0);
        assertEquals(1, container.getChildCount());
        ayplus.hideAd(activity);

        assertTrue(ayplus.showInterstitialAd(activity));
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        // The first shown dialog is the loading progress dialog; once a non-progress dialog is
        // showing, the loading dialog has been dismissed.
        Dialog loading = ShadowDialog.getShownDialogs().get(0); // "Loading..." until the ad arrives
        assertTrue(loading instanceof android.app.ProgressDialog);
        assertFalse(loading.isShowing());
    }

    @Test
    public void morePageShowsTheAdServersPageAndRoutesItsLinks() throws Exception {
        // showMorePages returns false here and starts AYPLUSActivity for a result with ACTION 4;
        // the page is then built from that same intent.
        assertFalse(ayplus.showMorePages(activity));
        Intent launch = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(4, launch.getIntExtra("ACTION", 0));
        AYPLUSActivity page = Robolectric.buildActivity(AYPLUSActivity.class, launch).setup().get();
        WebView web = page.findViewById(R.id.more_pages_webView);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(StandInServer.BASE + "/NemoAD/api/MorePage?adtype=a&os="));
        String html;
        // The page is fetched from the server so the test uses its actual hrefs, the first for the
        // store and the second for the apk.
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher links = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
        assertTrue(links.find());
        String play = links.group(1);
        assertTrue(links.find());
        String apk = links.group(1);

        // The client takes over the store link and opens it as ACTION_VIEW; the apk link is left
        // to the WebView, whose download listener then starts an activity for that URL.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, play));
        Intent store = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(play, store.getDataString());
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, apk));
        shadowOf(web).getDownloadListener().onDownloadStart(apk, "", "", "application/vnd.android.package-archive", 100);
        assertEquals(apk, shadowOf(page).getNextStartedActivity().getDataString());

        // The close button finishes the page activity.
        page.findViewById(R.id.more_pages_closebutton).performClick();
        assertTrue(page.isFinishing());
    }
}
