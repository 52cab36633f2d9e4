/*
 * Runnable that invalidates a layout so it redraws; FcoinViewUpdater posts it after TextSetter.
 */
package com.valvalio.ayplus.vcs;

import android.widget.RelativeLayout;

final class ViewInvalidator implements Runnable {

		final RelativeLayout layout;

		ViewInvalidator( RelativeLayout lay)
		{
			layout = lay;
		}
		
		public final void run() {
			layout.invalidate();
		}
		
	}
