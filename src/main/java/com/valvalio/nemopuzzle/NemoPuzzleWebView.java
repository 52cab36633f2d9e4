/*
 * WebView subclass whose constructors only forward to the base, and which always tells the input
 * system it is a text editor.
 */
package com.valvalio.nemopuzzle;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class NemoPuzzleWebView extends WebView {
	private static final String logTag = NemoPuzzleWebView.class.getName();	
	
	public NemoPuzzleWebView(Context context) {
	    super(context);
	}

	public NemoPuzzleWebView(Context context,AttributeSet attrs) {
	    super(context, attrs);
	}

	public NemoPuzzleWebView(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	}

	/**
	 * The base answer is logged only; true is returned regardless.
	 */
	@Override
	public boolean onCheckIsTextEditor() {
		Logger.verbose(logTag, "onCheckIsTextEditor " + super.onCheckIsTextEditor());
	    return true;
	}
}
