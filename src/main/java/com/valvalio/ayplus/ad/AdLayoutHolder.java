/*
 * Keeps the view id of the banner container and looks that view up in a given activity.
 */
package com.valvalio.ayplus.ad;

import android.app.Activity;
import android.widget.RelativeLayout;

class AdLayoutHolder {
	private static final String TAG = AdLayoutHolder.class.getName();
	private static AdLayoutHolder instance = null;

	private static int layoutId = -1;

	/**
	 * Returns null while the id is still -1. Otherwise the found view is cast to RelativeLayout,
	 * and a view of any other type throws ClassCastException.
	 */
	static RelativeLayout findAdContainer(Activity activity) {
		RelativeLayout relativeLayout = null;
		if (layoutId != -1)
			relativeLayout = (RelativeLayout) activity.findViewById(layoutId);
		return relativeLayout;

	}

	public static synchronized AdLayoutHolder getInstance() {
		if (instance == null)
			instance = new AdLayoutHolder();
		return instance;
	}

	static void setLayoutId(int containerId) {
		layoutId = containerId;
	}

}
