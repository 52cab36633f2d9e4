package com.valvalio.ayplus.social;

import static com.valvalio.ayplus.Await.awaitTicking;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.valvalio.ayplus.AYPLUS;
import com.valvalio.ayplus.AYPLUSActivity;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/**
 * The part of a WebView page a user goes through: the game's activity starts AYPLUSActivity, which
 * opens the SnsLoginDialog; Robolectric's WebView loads nothing, so the page the dialog asked for is
 * fetched here and the URL the stand-in sent it on to is handed to the dialog's WebViewClient.
 */
final class SnsPage {

    private SnsPage() {
    }

    /** The INTERNET permission the manifest asks for, as an install grants it. */
    static void grantInternet() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
    }

    /** The social module of an accepted key, its guest written, then signed in to Facebook as the game does. */
    static AYPLUSSocial signedIn(Activity game) throws Exception {
        StandInServer.start();
        grantInternet();
        AYPLUSSocial social = AYPLUS.getInstance(game.getApplication(), "YOUR_AYPLUS_APP_KEY").getSocialInstance();
        awaitTicking(() -> social.getCurrentUser().getOid() != null);
        Results l = new Results();
        social.login(game, AYPLUSSocial.LoginDataFactory.create(AYPLUSSocialType.FACEBOOK, "fb-app", "publish_stream", false), l);
        host(game);
        follow("");
        assertEquals(0, l.next()[1]);
        return social;
    }

    /** Starts the AYPLUSActivity that the game's activity asked for and returns it. */
    static AYPLUSActivity host(Activity game) throws InterruptedException {
        awaitTicking(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent next = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(AYPLUSActivity.class, next).setup().get();
    }

    /** The shown dialog's page, with extra query text (a button of the page), followed to where it leads. */
    static String follow(String extra) throws IOException {
        SnsLoginDialog dialog = (SnsLoginDialog) ShadowDialog.getLatestDialog();
        String url = shadowOf(dialog.webView).getLastLoadedUrl();
        HttpURLConnection c = (HttpURLConnection) new URL(url + extra).openConnection();
        c.setInstanceFollowRedirects(false);
        String location = c.getHeaderField("Location");
        c.disconnect();
        SnsWebViewClient client = (SnsWebViewClient) shadowOf(dialog.webView).getWebViewClient();
        client.onPageStarted(dialog.webView, location, null);
        client.onPageFinished(dialog.webView, location);
        return location;
    }
}
