/*
 * Handles navigation and load errors for the more-page WebView, working with the controller
 * through its shared errorCode and tracking fields. Google Play app links open in an external
 * activity and trigger the hourly click check. Links ending in .apk go to a download listener, and
 * any other link loads in the same WebView. A failed load hides the page and shows an error
 * message instead.
 */
package com.valvalio.nemopuzzle;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * more page view web view client
 * (implements progress handling & view event handling)
 * 
 */
final class MorePageWebViewClient extends WebViewClient
{

	// hold owner controller
	final MorePageController owner;

	// views
	private ProgressBar progressBar = null;
	private TextView messageView = null;
	private ImageView reloadButton = null;
	private NemoPuzzleWebView webView = null;

	/**
	 * Constructor
	 */
	protected MorePageWebViewClient(MorePageController controller,
			ProgressBar pb, TextView message, 
			ImageView reload, NemoPuzzleWebView web) {

		super();

		this.owner = controller;
		this.progressBar = pb;
		this.messageView = message;
		this.reloadButton = reload;
		this.webView = web;
	}

	/**
	 * onPageFinished and onPageStarted only defer to the base class; progress handling lives in
	 * the chrome client.
	 */
	@Override
	public final void onPageFinished(WebView view, String url){
		super.onPageFinished(view, url);
	}
	
	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon){
		super.onPageStarted(view, url, favicon);
	}
	
    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);

        Logger.warn(MorePageController.TAG, "Receive Error " + view + ", " + errorCode + ", " + description + ", " + failingUrl);
        
        if( owner.trackingEnabled && (owner.eventTracker != null) ) {
        	owner.eventTracker.a("MorePage", "Loading", "Error:" + errorCode);
        }
        
        // set flag
        owner.errorCode = errorCode;

        // hide web view
        if(webView != null) {
        	// The nonzero errorCode just stored stops the chrome client from counting this load as
        	// an open; the page is hidden so only the message shows.
        	webView.setVisibility(View.INVISIBLE);
        	view.setVisibility(View.INVISIBLE);
        }

        // show error message
        if (messageView != null) {
            // A host lookup failure shows a resource message, and any other error shows the
            // description WebView supplied.
            if (errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
                messageView.setText(R.string.nemopuzzle_msg_network_connection_failed);
            }
            else {
            	messageView.setText(description);
        	}
            messageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		Logger.debug(MorePageController.TAG, "Override URL loading " + view + ", " + url);
		
		// Matching uses the trimmed, lower-cased URL, so letter case and surrounding spaces do not
		// matter.
		if( url.trim().toLowerCase().contains("play.google.com/store/apps/") ) {
			if( owner.trackingEnabled && (owner.eventTracker != null) ) {
				owner.eventTracker.a("MorePage", "onClick", "App:" + url);
			}
			
			Intent i = new Intent(Intent.ACTION_VIEW);  
			i.setData(Uri.parse(url));  
		
			Logger.debug(MorePageController.TAG, "Need Google Play App Start Activity " + url);
				
			owner.activity.startActivity(i);

			// check click interval
			MorePageController.checkClickInterval(owner.activity);
		}
		else if( url.trim().toLowerCase().endsWith(".apk") ) {
			// let the download listener handle the APK
			view.setDownloadListener(new MorePageDownloadListener(this));
			// Returning false lets the WebView keep loading the .apk URL, which reaches the
			// download listener just set instead of being rendered.
			return false;
		}
		else {
			if( owner.trackingEnabled && (owner.eventTracker != null) ) {
				owner.eventTracker.a("MorePage", "onClick", "URL:" + url);
			}
			
			// Other links load inside the same WebView, and the true returned below tells WebView
			// the navigation was handled here.
			view.loadUrl(url);
		}
				
		return true;
	}

}
