/*
 * Handles the More page's close button. It clears the shared URL, stops, clears and destroys the
 * shared WebView, drops the page's two clients and finishes the page's activity.
 */
package com.valvalio.ayplus.ad;

import android.view.View;

final class MorePageClickListener implements View.OnClickListener {
	final MorePage morePage;

	MorePageClickListener(MorePage mp) {
		morePage = mp;
	}

	public final void onClick(View v) {
		MorePage.url = null;
		if (MorePage.webView != null) {
			MorePage.webView.stopLoading();
			MorePage.webView.clearCache(true);
			MorePage.webView.clearView();
			MorePage.webView.destroy();
			MorePage.webView = null;

		}

		if (morePage.chromeClient != null) {
			morePage.chromeClient = null;
		}
		if (morePage.webClient != null) {
			morePage.webClient = null;
		}
		morePage.activity.finish();

	}
}
