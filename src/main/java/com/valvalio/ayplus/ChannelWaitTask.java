/*
 * Background task that waits for the key service bind started by AYPLUS.prepareChannel, reads the
 * channel id into AYPLUS.channelId, then on the UI thread caches and reports it and chains into
 * ChannelLoadTask to fetch the ad unit id.
 */
package com.valvalio.ayplus;

import android.app.Activity;
import android.os.AsyncTask;

final class    ChannelWaitTask   extends AsyncTask{
	

	final AYPLUS owner;
	
	Activity activity = null;
	ChannelListener listener = null;
	boolean initBillingOnReady = false;	
	boolean showAdOnReady = false;
	
	
	ChannelWaitTask(AYPLUS owner,Activity context,Boolean showAd,Boolean initBilling,ChannelListener listener){
	
		 super();
		 this.owner = owner;
		 this.activity = context;
		 this.listener = listener;
		 
		 showAdOnReady = showAd;
		 initBillingOnReady  = initBilling;
		 
	}
	
	private static Boolean waitForChannelId(){
		
		Boolean result = Boolean.valueOf("true");
		
	    // poll until the key service is bound
	    while(!KeyServiceManager.keyServiceReady){
	    	
	    	// Sleeps 100 ms per check with no time limit, so doInBackground blocks until the
	    	// service is ready; an interruption is only logged and polling continues.
	    	try{
		         
		         Thread.sleep(100L);
	         }catch(Exception e){
	             
	             AyLog.error(AYPLUS.logTag,"Error:"+AYPLUS.logTag+":Interrupt::"+e.getMessage());
	         }
	    }
	    
	    
		// The fetched value may be null; onPostExecute checks for that before saving.
		AYPLUS.channelId = KeyServiceManager.fetchChannelId();
		    
		AyLog.debug(AYPLUS.logTag,"task exec chid:"+AYPLUS.channelId);
		
    	return result;
	}
	
	
	
	
    protected Object doInBackground(Object[] arg0) {
    
     return waitForChannelId();
            
    }  
    
    protected   void  onPostExecute(Object result){
       
        // Only a non-null channel id is saved and reported, and onChannelReady gets true as its
        // show flag here.
        if (AYPLUS.channelId != null) {
    	    
    	    AYPLUSUtil.savePref(activity, owner.channelIdKey, AYPLUS.channelId);
    		
    		listener.onChannelReady(activity, AYPLUS.channelId, true);
    	}  
		
		// The load task starts even when no channel id was fetched, carrying the show flag this
		// task received.
		owner.loadChannelAsync(activity, showAdOnReady, listener);

}
  
}
