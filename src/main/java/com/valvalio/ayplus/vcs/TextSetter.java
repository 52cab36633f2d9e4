/*
 * Runnable that shows an int as decimal text in a TextView; FcoinViewUpdater posts it.
 */
package com.valvalio.ayplus.vcs;

import android.widget.TextView;

final class TextSetter implements Runnable {

	final TextView textView;
	final int value;
	
	TextSetter( TextView text, int val)
	{
		textView = text;
		value = val;
	}
	
	public final void run() {
		textView.setText(Integer.toString(value));
	}
	
}
