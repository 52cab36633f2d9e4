package com.valvalio.ayplus.ad;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import com.valvalio.ayplus.AyLog;

/**
 * Receives the APK links of the more page. Nothing is downloaded here: the URL is handed to an
 * external VIEW activity, like Play Store links.
 */
final class ApkDownloadListener implements DownloadListener {
	final MorePageWebClient owner;

	ApkDownloadListener(MorePageWebClient webClient) {
		owner = webClient;
	}

	@Override
	public final void onDownloadStart(String url, String userAgent, String contentDisposition,
			String mimetype, long contentLength) {
		AyLog.debug(MorePage.TAG, "APK started downloading " + url + ", " + mimetype + ", "
				+ contentLength);
		Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
		owner.morePage.activity.startActivity(intent);
	}
}
