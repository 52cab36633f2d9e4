/*
 * Dialog button listener that closes the dialog whichever button was pressed.
 */
package com.valvalio.ayplus.vcs;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
	
	
		public final void onClick(DialogInterface dlg, int whichButton) {					
			dlg.dismiss();	
		}
		
	}
