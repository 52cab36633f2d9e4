/*
 * A full-screen translucent dialog that hosts a WebView showing a sign-in page, with a close
 * button and a loading spinner. The constructor only stores the URLs and the listener; onCreate
 * builds the views and starts the load. SnsWebViewClient and CloseClickListener read the
 * package-visible fields directly to show content and to end the flow through the listener.
 * release and stopWebView take down the web view.
 */
package com.valvalio.ayplus.social;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valvalio.ayplus.AyLog;
import com.valvalio.ayplus.R;

class SnsLoginDialog extends Dialog {
	
	private static final String logTag = SnsLoginDialog.class.getName();

	static final float[] PORTRAIT_PADDING = { 20, 60 };
	static final float[] LANDSCAPE_PADDING = { 40, 60 };
	static final FrameLayout.LayoutParams FILL_PARAMS = new FrameLayout.LayoutParams(
			LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

	WebView webView;
	FrameLayout container;
	ProgressDialog spinner;
	ImageView closeButton;
	private String url;
	String redirectUrl;
	String cancelUrl;
	String baseUrl;
	AuthListener listener;

	/**
	 * Context and all four URLs are required. The listener is not checked here, but onBackPressed
	 * skips it when it is null.
	 */
	protected SnsLoginDialog(Context context, String url, String baseUrl
			, String redirectUrl, String cancelUrl, AuthListener listener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		
		if (context == null || url == null || baseUrl == null || redirectUrl == null || cancelUrl == null) {
			throw new IllegalArgumentException("dialog init failed! "
					+ context + ", " + url + ", " + baseUrl+ ", " + cancelUrl + ", " + redirectUrl);
		}
		
		this.url = url;
		this.baseUrl = baseUrl;
		this.redirectUrl = redirectUrl;
		this.cancelUrl = cancelUrl;
		this.listener = listener;
		
		AyLog.debug(logTag, "create social dialog url=" + url + "\n redir=" + redirectUrl + "\n cancel=" + cancelUrl);
	}
	
	/**
	 * The spinner is dismissed and dropped only if it is currently showing. The listener reference
	 * is cleared, so a later back press notifies no one.
	 */
	protected final void release() {
		AyLog.debug(logTag, "finalizeSnsDialog...");
		if (spinner != null && spinner.isShowing()) {
			AyLog.debug(logTag, " mSpinner");
			spinner.dismiss();
			spinner = null;
		}
		
		if (webView != null) {
			AyLog.debug(logTag, " mWebView");
			webView.destroy();
			webView = null;
		}
		
		if (listener != null) {
			AyLog.debug(logTag, " mListener");
			listener = null;
		}
	}

	/**
	 * clearCache(true) also deletes the web view's cached files on disk before it is destroyed.
	 */
	final void stopWebView() {
		if (webView != null) {
			AyLog.debug(logTag, "webview stopLoading");
			webView.stopLoading();
			webView.clearCache(true);
			webView.destroy();
		}
	}
	
	@Override
	public void onBackPressed() {
		AyLog.debug(logTag, "onBackPressed");
		// Here listener is null after release.
		if (listener != null) {
			listener.onCancel();
		}
		super.onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AyLog.debug(logTag, "onCreate");
		// The spinner must exist before loading starts, because SnsWebViewClient shows it on every
		// page start.
		spinner = new ProgressDialog(getContext());
		spinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
		spinner.setMessage("Loading...");
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		container = new FrameLayout(getContext());
		closeButton = new ImageView(getContext());
		closeButton.setOnClickListener(new CloseClickListener(this));
		
		Drawable closeDrawable = getContext().getResources().getDrawable(R.drawable.close);
		closeButton.setImageDrawable(closeDrawable);
		// The close button and the web view stay hidden until SnsWebViewClient reveals them when
		// the first page finishes.
		closeButton.setVisibility(View.INVISIBLE);
		
		// The web view is inset by half the icon width on every side, so the close icon sits over
		// its top-left corner. For example, a 48 px icon gives 24 px of padding.
		int margin = closeButton.getDrawable().getIntrinsicWidth() / 2;
		AyLog.debug(logTag, "setUpWebView margin=" + margin + " url=" + this.url);
		
		LinearLayout webViewContainer = new LinearLayout(getContext());
		webView = new WebView(getContext());
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setWebViewClient(new SnsWebViewClient(this));
		webView.getSettings().setJavaScriptEnabled(true);
		// Loading begins before the view is attached to the dialog. Its page callbacks go to
		// SnsWebViewClient.
		webView.loadUrl(this.url);
		webView.setLayoutParams(FILL_PARAMS);
		webView.setVisibility(View.INVISIBLE);
		// Stops the web view from offering to store passwords typed into the sign-in form.
		webView.getSettings().setSavePassword(false);
		
		webViewContainer.setPadding(margin, margin, margin, margin);
		webViewContainer.addView(webView);
		container.addView(webViewContainer);
		container.addView(closeButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		this.addContentView(container, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	}
}
