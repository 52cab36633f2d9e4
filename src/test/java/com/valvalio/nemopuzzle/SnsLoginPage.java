package com.valvalio.nemopuzzle;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

import com.valvalio.ayplus.AYPLUSActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The person's part of the AYPLUS sign-in page: Robolectric's WebView loads nothing, so the page's
 * address goes to the sign-in stand-in here, and the address it redirects to is handed to the login
 * dialog's WebViewClient as the finished page.
 */
final class SnsLoginPage {

    private SnsLoginPage() {
    }

    /** The SDK's own activity that the login started from this one, its dialog and page. */
    static void signIn(Activity from) throws Exception {
        signIn(from, "");
    }

    /** The same with the person's answer on the page added to its query ("&cancel", "&deny"). */
    static void signIn(Activity from, String answer) throws Exception {
        // INTERNET, granted with the install on a device
        shadowOf(from.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        Intent login = shadowOf(from).getNextStartedActivity();
        Robolectric.buildActivity(AYPLUSActivity.class, login).setup();
        GameLaunch.run(500);
        WebView web = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) { // the newest sign-in dialog
            WebView w = find(d.getWindow().getDecorView());
            web = w != null ? w : web;
        }
        HttpURLConnection c = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl() + answer).openConnection(Proxy.NO_PROXY);
        c.setInstanceFollowRedirects(false);
        String location = c.getHeaderField("Location");
        c.disconnect();
        shadowOf(web).getWebViewClient().onPageFinished(web, location);
    }

    private static WebView find(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = find(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }
}
