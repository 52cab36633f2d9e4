/*
 * Gives the touched view focus on press and release when it lacks focus. It returns false so the
 * WebView still handles the touch itself.
 */
package com.valvalio.ayplus.ad;

import android.view.MotionEvent;
import android.view.View;

final class MorePageTouchListener implements View.OnTouchListener {
	final MorePage morePage;

	MorePageTouchListener(MorePage mp) {
		morePage = mp;
	}

	public final boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_UP:
			if (!v.hasFocus()) {
				v.requestFocus();
			}
			break;
		}
		return false;
	}
}
