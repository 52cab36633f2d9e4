/*
 * Watches the sign-in web view's navigation and turns URLs into AuthListener outcomes. Each page
 * start shows the dialog's spinner. Each finish hides the spinner, reveals the page and close
 * button, then sorts the URL. A redirect-prefix URL is parsed for completion, cancel or error. A
 * cancel-prefix URL cancels. Any other URL is only logged. Load errors report a DialogError and
 * close the dialog; SSL errors cancel the load.
 */
package com.valvalio.ayplus.social;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valvalio.ayplus.AyLog;

import java.net.URLDecoder;

class SnsWebViewClient extends WebViewClient {
	private String logTag = SnsWebViewClient.class.getName();
	
	final SnsLoginDialog dialog;
	
	SnsWebViewClient(SnsLoginDialog snsloginDialog) {
		this.dialog = snsloginDialog;
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		AyLog.debug(logTag, "Loading Finished: " + url);
		
		super.onPageFinished(view, url);
		
		if (dialog.spinner != null && dialog.spinner.isShowing()) {
			dialog.spinner.dismiss();
		}
		
		dialog.container.setBackgroundColor(Color.TRANSPARENT);
		dialog.webView.setVisibility(View.VISIBLE);
		dialog.closeButton.setVisibility(View.VISIBLE);
		AyLog.debug(logTag, "Handle URL: " + url + "\n " + dialog.baseUrl + "\n " + dialog.redirectUrl + "\n " + dialog.cancelUrl);
		
		// "error" is checked first, with "error_type" as the fallback. For example,
		// "...?error=access_denied" calls onCancel, "...?code=abc" calls onComplete with the
		// parsed values, and any other error text goes to onAdpError.
		if (url.startsWith(dialog.redirectUrl)) {   
			Bundle values = SocialUtils.parseUrlParams(url);
			AyLog.debug(logTag, "values: " + values.toString());
			String error = values.getString("error");
			if (error == null) {
				error = values.getString("error_type");
			}
			
			if (error == null) {
				dialog.listener.onComplete(values);
			} 
			else if (error.equals("access_denied") || error.equals("OAuthAccessDeniedException")) {
				dialog.listener.onCancel();
			} 
			else {
				dialog.listener.onAdpError(new SocialException(error));
			}
			
			if (dialog.spinner != null && dialog.spinner.isShowing()) {
				dialog.spinner.dismiss();
			}
			
			// The dialog closes after the listener has been notified, whatever the outcome.
			dialog.dismiss();
		} 
		else if (url.startsWith(dialog.cancelUrl)) {
			dialog.listener.onCancel();
			
			if (dialog.spinner != null && dialog.spinner.isShowing()) {
				dialog.spinner.dismiss();
			}
			
			dialog.dismiss();
		} 
		else if (url.contains("touch")) {
			AyLog.debug(logTag, "load display url: " + url);
		} 
		else {
			Bundle values = SocialUtils.parseUrlParams(url);
			AyLog.debug(logTag, " url: " + url + ", values: " + values);
			
			String redirect_url = values.getString("redirect_uri");
			// The single-argument URLDecoder.decode uses the platform default charset.
			if (redirect_url != null && URLDecoder.decode(redirect_url).startsWith(dialog.baseUrl)) {
				AyLog.debug(logTag, "load url(redirect): " + url);
			} 
			else if (URLDecoder.decode(url).startsWith(dialog.baseUrl)) {
				AyLog.debug(logTag, "load url(base): " + url);
			} 
			else {
				AyLog.warn(logTag, "load url(unknown): " + url);
			}
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		
		AyLog.debug(logTag, "Loading Started: " + url);
		super.onPageStarted(view, url, favicon);
		// The spinner is shown on every page start, including redirects; onPageFinished or
		// onReceivedError hides it.
		dialog.spinner.show();
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		// Any load error ends the flow: the listener gets a DialogError and the dialog is
		// dismissed.
		super.onReceivedError(view, errorCode, description, failingUrl);
		
		AyLog.warn(logTag, "Received Error: " + errorCode + ", " + description + ", " + failingUrl);
		dialog.listener.onError(new DialogError(description, errorCode, failingUrl));
		if (dialog.spinner != null && dialog.spinner.isShowing()) {
			dialog.spinner.dismiss();
		}
		
		dialog.dismiss();
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		AyLog.warn(logTag, "Ssl Error: " + error.toString());
		// The load is cancelled on any certificate error instead of going ahead. No listener call
		// is made here.
		handler.cancel();
	}
}
