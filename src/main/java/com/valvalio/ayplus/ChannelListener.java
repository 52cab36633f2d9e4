/*
 * Callbacks the channel tasks use to report a fetched ad unit id or channel id.
 */
package com.valvalio.ayplus;

import android.app.Activity;

interface ChannelListener  {
	
	void onAdIdReady(Activity activityContext,String adId,boolean showAd);
	
	void onChannelReady(Activity activityContext,String chId,boolean showAd);
	 
}
