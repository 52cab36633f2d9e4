/*
 * Handles downloads that the more-page WebView starts after its web view client lets an .apk link
 * load. It hands the URL to an external ACTION_VIEW activity instead of downloading in place.
 */
package com.valvalio.nemopuzzle;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * more page download listener
 * 
 */
final class MorePageDownloadListener implements DownloadListener
{

	final MorePageWebViewClient owner;
	
	/**
	 * Constructor
	 */
	MorePageDownloadListener(MorePageWebViewClient webClient) {
		this.owner = webClient;
	}

	@Override
	public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		// open the APK url in an external viewer
    	Logger.debug(MorePageController.TAG, "APK started downloading " + 
				url + ", " + userAgent + ", " + contentDisposition + ", " + mimetype + ", " + contentLength);
	
		// owner.owner is the controller behind the web view client; its tracking flag,
		// eventTracker and activity are used here.
		if( owner.owner.trackingEnabled && (owner.owner.eventTracker != null) ) {
			owner.owner.eventTracker.a("MorePage", "onClick", "App:" + url);
		}
    	
    	final Intent downloadIntent = new Intent("android.intent.action.VIEW", Uri
                .parse(url));   
        owner.owner.activity.startActivity(downloadIntent);
	}
	
}
