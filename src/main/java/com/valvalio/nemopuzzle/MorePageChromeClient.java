/*
 * Reacts to load progress in the more-page WebView. When progress reaches 100 it swaps the
 * progress bar for the reload button. If the shared controller recorded no load error, it also
 * runs the hourly open-interval check. The views are the same ones the controller and the web view
 * client hold, passed in by the controller's constructor.
 */
package com.valvalio.nemopuzzle;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * more page view chrome client
 * (implements progress handling & view event handling)
 * 
 */
final class MorePageChromeClient extends WebChromeClient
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
	protected MorePageChromeClient(MorePageController controller,
			ProgressBar pb, TextView message, 
			ImageView reload, NemoPuzzleWebView web) {

		super();

		this.owner = controller;
		this.progressBar = pb;
		this.messageView = message;
		this.reloadButton = reload;
		this.webView = web;
	}

	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		Logger.debug(MorePageController.TAG, "onProgressChanged " + view + ", " + newProgress);

		// Only the final value 100 acts; earlier values are just logged.
		if( newProgress == 100 ) {
			Logger.info(MorePageController.TAG, "onProgressChanged completed " + owner.errorCode);

			if( progressBar != null ) {
				if( progressBar.getVisibility() == View.VISIBLE ) {
					progressBar.setVisibility(View.INVISIBLE);
				}
			}
			if( reloadButton != null ) {
				// Only an INVISIBLE button is revealed, so a button that hide() set to GONE stays
				// hidden.
				if( reloadButton.getVisibility() == View.INVISIBLE ) {
					reloadButton.setVisibility(View.VISIBLE);
				}
			}
			
			// check open interval
			if( (owner.errorCode == 0) ) {
				MorePageController.checkOpenInterval(owner.activity);
			}
			
			if( owner.trackingEnabled && (owner.eventTracker != null) ) {
				owner.eventTracker.a("MorePage", "Loading", "Completed");
			}
		}
	}
	
}
