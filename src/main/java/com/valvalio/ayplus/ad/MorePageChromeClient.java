/*
 * Tracks the More page's load progress. At 100 percent it hides the progress bar and shows the
 * close button that show hid before loading.
 */
package com.valvalio.ayplus.ad;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvalio.ayplus.AyLog;

final class MorePageChromeClient extends WebChromeClient {
	final MorePage morePage;
	private ProgressBar progressBar = null;
	private TextView messageView = null;
	private Button closeButton = null;
	private WebView webView = null;

	protected MorePageChromeClient(MorePage mp, ProgressBar pb,
			TextView tv, Button cb, WebView wv) {
		super();
		morePage = mp;
		progressBar = pb;
		messageView = tv;
		closeButton = cb;
		webView = wv;
	}

	/**
	 * Progress below 100 changes nothing. The visibility checks make repeated calls at 100
	 * harmless, because each view is switched only from its loading state.
	 */
	public final void onProgressChanged(WebView view, int newProgress) {

		final int progress = newProgress;
		if (progress == 100) {
			AyLog.info(MorePage.TAG, "onProgressChanged completed "
					+ MorePage.errorCode);
			if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
				progressBar.setVisibility(View.INVISIBLE);
			}
			if(closeButton!=null && closeButton.getVisibility()==View.INVISIBLE){
				closeButton.setVisibility(View.VISIBLE);
			}
		}
	}

}
