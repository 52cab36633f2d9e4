/*
 * Handles navigation and load errors for the More page's WebView: errors hide the page and show a
 * message, and each link is routed by its destination.
 */
package com.valvalio.ayplus.ad;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvalio.ayplus.AyLog;

final class MorePageWebClient extends WebViewClient {
	final MorePage morePage;
	private ProgressBar progressBar = null;
	private TextView messageView = null;
	private Button closeButton = null;
	private WebView webView = null;

	protected MorePageWebClient(MorePage mp, ProgressBar pb,
			TextView tv, Button cb, WebView wv) {
		super();
		morePage = mp;
		progressBar = pb;
		messageView = tv;
		closeButton = cb;
		webView = wv;
	}

	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
	}

	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
	}

	/**
	 * Stores the code in MorePage.errorCode and hides both the stored WebView and the calling one.
	 * Code -2 gets a fixed network-failure text that tells the user to press close; any other code
	 * shows the description. The message view is made visible in both cases.
	 */
	public final void onReceivedError(WebView view, int ecode, String description,
			String failingUrl) {
		super.onReceivedError(view, ecode, description, failingUrl);
		AyLog.warn(MorePage.TAG, "Receive Error " + view + ", " + ecode + ", "
				+ description + ", " + failingUrl);
		MorePage.errorCode = ecode;
		if (webView != null) {
			webView.setVisibility(View.INVISIBLE);
			view.setVisibility(View.INVISIBLE);
		}
		if (messageView != null) {
			if (MorePage.errorCode == -2) {
				messageView.setText("Network Connection Failed"
						+ ", Press Close Button above ");
			} else {
				messageView.setText(description);
			}
			messageView.setVisibility(View.VISIBLE);
		}
	}


	/**
	 * Store app links open through an ACTION_VIEW intent started from the page's activity, and
	 * other links load in the same view. Both cases return true, so the WebView does not navigate
	 * on its own. A link ending in .apk instead returns false, so the WebView handles it after the
	 * download listener is set.
	 */
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// The trimmed copy is used only for matching; the untrimmed url is the one opened or
		// loaded.
		final String abUrl = url.trim();
		if (abUrl.contains("play.google.com/store/apps/")) {
			Intent intent = new Intent("android.intent.action.VIEW");
			intent.setData(Uri.parse(url));
			morePage.activity.startActivity(intent);
		} else {
			if(abUrl.endsWith(".apk")){
				// APK links are handed to the download listener
				view.setDownloadListener(new ApkDownloadListener(this));
				return false;
			}
			view.loadUrl(url);
		}
		return true;
	}

}
