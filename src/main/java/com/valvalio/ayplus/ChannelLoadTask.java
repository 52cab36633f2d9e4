/*
 * Background task that asks AYPLUSUtil for the channel and ad unit ids belonging to the current
 * channel id, stores them in AYPLUS's static fields, then on the UI thread caches them in
 * preferences and notifies the listener.
 */
package com.valvalio.ayplus;

import android.app.Activity;
import android.os.AsyncTask;

final class    ChannelLoadTask  extends AsyncTask{
	

	final AYPLUS owner;

	
	Activity activity = null;
	
	ChannelListener listener = null;
	
	boolean showAdOnReady = false;
	
	
	
	ChannelLoadTask(AYPLUS owner,Activity context,boolean showAd,ChannelListener listener){
	
		
		 super();
		 this.owner = owner;
		 this.activity = context;
		 this.listener = listener;
		 
		 showAdOnReady = showAd;
	}

	
	protected void onPreExecute(){
		
		// Runs on the UI thread before the background lookup starts.
		AYPLUSUtil.initUserAgent(activity.getApplicationContext());
	}
	
	
    protected Object doInBackground(Object[] arg0) {
    
    	Boolean result = Boolean.valueOf("true");
		
    	// Index 0 holds the channel id and index 1 the ad unit id; both overwrite the static
    	// fields, so a null entry clears the earlier value.
    	String[] aryId = AYPLUSUtil.getAdmobIdInfo(activity.getApplicationContext(),AYPLUS.channelId);
		
		AYPLUS.channelId = aryId[0];
		AYPLUS.adUnitId = aryId[1];
		
    	return result;
            
      }  
    
    protected   void  onPostExecute(Object result){
        
      // The ad id is saved and onAdIdReady called only when it is non-null; the channel id is
      // saved and onChannelReady called in every case, with a false show flag.
      if (AYPLUS.adUnitId != null) {
		AYPLUSUtil.savePref(activity, owner.adIdKey, AYPLUS.adUnitId);
		
		listener.onAdIdReady(activity, AYPLUS.adUnitId, showAdOnReady);
	}
     
     AYPLUSUtil.savePref(activity, owner.channelIdKey, AYPLUS.channelId);		
    
    listener.onChannelReady(activity, AYPLUS.channelId, false);

  }
    
   
	
}
