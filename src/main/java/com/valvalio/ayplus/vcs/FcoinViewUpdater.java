/*
 * Shows a balance in an activity's text view and redraws its layout. setViewIds stores both view
 * ids statically and must run first. Both updates are posted to the views' own queues.
 */
package com.valvalio.ayplus.vcs;

import android.app.Activity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvalio.ayplus.AyLog;

class FcoinViewUpdater {

	private static String logTag = FcoinViewUpdater.class.getName();

	private static int layoutId;
	private static int textId;

	static void setViewIds(int lay, int text)
	{
		layoutId = lay;
		textId = text;
	}
	
	static void updateFcoinView( final Activity activity, int value) {
		
		String errMsg = "Error: update_Fcoinvalue:";
		final RelativeLayout myLayout;
		final TextView myText;
		
		try {
			
			// A missing view, or one of another type, raises an exception that the catch below
			// logs.
			myLayout = (RelativeLayout) activity.findViewById(layoutId);
			myText = (TextView) activity.findViewById(textId);
				
			myText.post(new TextSetter(myText, value));
			myLayout.post(new ViewInvalidator(myLayout));
					
		} catch (Exception e) {
			AyLog.error(logTag, errMsg + e);
		}
	}
}
