/*
 * Process-wide entry point that loads a native library and, on the first getInstance call with a
 * context, creates one instance plus social, ad, billing, game and virtual-coin modules obtained
 * from native code and held in static fields. Most public methods forward to one of those modules
 * and return false or do nothing when it is null, while login, logout and requestUserProfile throw
 * instead. Showing ads and starting billing need a channel id and ad unit id cached in
 * preferences; when they are missing, prepareChannel binds the key service and runs
 * ChannelWaitTask, which chains into ChannelLoadTask, and the results come back through
 * channelListener. The no-argument getInstance returns null until a context-taking overload has
 * run.
 */
package com.valvalio.ayplus;

import android.app.Activity;
import android.content.Context;

import com.valvalio.ayplus.ad.AYPLUSAd;
import com.valvalio.ayplus.billing.AYPLUSBilling;
import com.valvalio.ayplus.billing.BillingResultListener;
import com.valvalio.ayplus.game.AYPLUSGame;
import com.valvalio.ayplus.social.AYPLUSPerson;
import com.valvalio.ayplus.social.AYPLUSSocial;
import com.valvalio.ayplus.social.AYPLUSSocialResultListener;
import com.valvalio.ayplus.vcs.AYPLUSVcs;
import com.valvalio.ayplus.vcs.AYPLUSVcsConstant;
import com.valvalio.ayplus.vcs.VcsListener;

import java.util.ArrayList;

/**
 * Abstract the operations of aYplus.
 */
public final class AYPLUS {
	
    /**
     * Package-visible so ChannelWaitTask logs under the same tag as this class.
     */
    static final String logTag = AYPLUS.class.getName();

    static{
    	// Runs when the class initializes, so the library is in place before any native method
    	// here, such as getServerAddress0 or getModuleInstance, is called; if it cannot be loaded,
    	// class initialization fails.
    	System.loadLibrary("ayplusjni");
    }

	/**
     * Instance.
     */
    private static AYPLUS instance = null;

    /**
     * Current activity.
     */
    private static AYPLUSActivity currentActivity = null;
    

    /**
     * Current user.
     */
	private static AYPLUSPerson person = null;
	
	/**
	 * for user login, logout, and get user profile.
	 */
	private static AYPLUSSocial socialModule = null;
	
	/**
	 * for ad show.
	 */
	static AYPLUSAd adModule = null;
	
	/**
	 * for billing.
	 */
	static AYPLUSBilling billingModule = null;
	
	/**
	 * for game.
	 */
	private static AYPLUSGame gameModule = null;
	
	/**
	 * for virtual coins
	 */
	private static AYPLUSVcs vcsModule = null;
	
	
	/**
	 * for channel id
	 */
	
	static String channelId = null;
	
	
	/**
	 * for ad id
	 */
	
	static String adUnitId = null;
	
	/**
	 * application product id for in app payment
	 * 
	 */
	
   static String billingProductId = null;
	
	
	
	/**
	 * application id for in app payment
	 * 
	 */
	
	static String billingAppId = null;
	
	/**
	 * Stored by initBillingModule together with billingProductId and billingAppId, before any
	 * channel fetch is started.
	 */
	static BillingResultListener billingListener = null;
	
	/**
	 * Static and overwritten on every getInstance(context, key, sandbox) call, even after the
	 * instance already exists; getVersion reads it to decide whether to lowercase the version
	 * string.
	 */
	private static boolean isSandBox = false;
	
	/**
	 * Passed to AYPLUSUtil.initWithAppSecret in the constructor, before any module is created.
	 */
	private String appKey = null;
	
	/**
	 * Preference key for the cached channel id; the channel tasks write it and the show and
	 * billing methods read it.
	 */
	String channelIdKey = "CHID";
	
	/**
	 * Preference key for the cached ad unit id, written by ChannelLoadTask and read by showAd and
	 * showInterstitialAd.
	 */
	String adIdKey = "ADMOBID";
	
	/**
	 * Default for getPref lookups, compared case-insensitively, so a stored value equal to this
	 * word in any letter case is treated as absent.
	 */
	private  String notFoundValue = "notfound";
	
	
	/**
	 * Built once per instance and passed to every prepareChannel and loadChannelAsync call made by
	 * this class.
	 */
	private ChannelListener channelListener = new AyplusCallback(this);
	
	
	/**
	 * Set true only on the path of initBillingModule where a channel id was already cached and
	 * billing was initialized at once.
	 */
	boolean billingReady =false;
	
	
	/**
	 * Set as soon as initBillingModule finds a billing module, whichever path it then takes.
	 */
	boolean billingInitRequested = false;
	
	
	

	/**
	 * Cleared at the start of each show call and set true only when a cached ad unit id let the ad
	 * be shown immediately.
	 */
	boolean adLoaded = false;


	/**
	 * Deny instantiation outside.
	 */
	private AYPLUS(){
		// Delegates with a null key, so initWithAppSecret still runs.
		this(null);
	}
	
	/**
	 * Deny instantiation outside.
	 */
	private AYPLUS(String appKey){
		this.appKey = appKey;
		// On first creation this runs inside the synchronized block of getInstance, before any
		// module is fetched.
		AYPLUSUtil.initWithAppSecret(appKey);
	}
	
    /**
     * Query VCS module to get virtual coin information of this device.
     * @param context
     */
    private static int queryVcsInfo(Activity context, int coinType, int infoType) {
    
        int fcoin = -1;
        // Without a VCS module the -1 default is returned; the device and app ids passed to the
        // module come from AYPLUSUtil.
        if (vcsModule != null)
            fcoin = vcsModule.AyplusVcs_getFcoinInfo(context, AYPLUSUtil.getDevId(), AYPLUSUtil.getAppId(), coinType, infoType);
        return fcoin;
    }
    

	
	
	/**
	 * Starts ChannelLoadTask; the lock on AYPLUS.class only covers creating and starting the task,
	 * not its background work.
	 */
	void loadChannelAsync(Activity context,boolean showAdAtLoad,ChannelListener listener){
		
		synchronized(AYPLUS.class){
			
		new ChannelLoadTask(this,context, showAdAtLoad,listener).execute(new Void[0]);
		
	  }
	}
	
	
    /**
     * Binds the key service before starting ChannelWaitTask, because that task polls
     * KeyServiceManager.keyServiceReady until the bind completes. Exceptions from starting the
     * task are logged and not rethrown, so callers get no signal of the failure.
     */
    private  void prepareChannel(Activity context,boolean showAdOnReady,boolean initBillingOnReady,ChannelListener listener){
		
		KeyServiceManager.getInstance();
		// The application context is used so the binding is not tied to the calling activity.
		KeyServiceManager.bindKeyService(context.getApplicationContext());
		
		try{
		
		synchronized(AYPLUS.class){
			
			// The wait task calls loadChannelAsync itself when it finishes, so this one call
			// covers both the channel id and the ad unit id.
			new ChannelWaitTask(this,context,showAdOnReady,initBillingOnReady,listener).execute(new Void[0]);
			}
		}catch(Exception e){
			
			AyLog.error(logTag, "chid exception");
		}
		
	
	}
	
    static native String getADServerAddress0();
	
    private String getAppId() {
		
        return AYPLUSUtil.getAppId();
    }

	/**
	 * Get this instance. Initialize the singleton instance.
	 * 
	 * @return
	 */
	public static AYPLUS getInstance() {
		// Returns null until a getInstance overload taking a context has run.
		return instance;
	}
	
	/**
	 * Get this instance. Initialize the singleton instance.
	 * 
	 * @return
	 */
	public static AYPLUS getInstance(Context context, String appKey) {
		// Same as the three-argument overload with sandbox mode off.
		return getInstance(context, appKey,false);
	}
	

	/**
	 * Get this instance. Initialize the singleton instance.
	 * 
	 * @return
	 */
	public static AYPLUS getInstance(Context context, String appKey,boolean sandbox) {
		AyLog.debug(logTag, "get instance "+appKey);
		if (null == context) {
			// The context is checked before the existing-instance test, so every call needs a
			// non-null context, not just the first.
			throw new IllegalArgumentException("no context");
		}
		// The sandbox flag is set before the instance check, so a later call can switch it for an
		// already created instance.
		AYPLUS.isSandBox = sandbox;
		String serverAddr =  getServerAddress0();
		AyLog.debug(logTag, "AYPLUS Server:"+serverAddr+", isSandBox:"+isSandBox);
		
		// Double-checked creation: the outer test skips the lock once the instance exists, and the
		// inner test keeps two racing first calls from creating the modules twice.
		if (null == instance) {
			synchronized (AYPLUS.class) {
				if (null == instance) {
					
					AYPLUS.instance = new AYPLUS(appKey);

					AyLog.verbose(logTag, "create social module");
					// The int argument selects the module as documented on getModuleInstance;
					// social and game receive the context, ad and billing receive null, and VCS
					// also receives the device id.
					socialModule = (AYPLUSSocial)AYPLUS.getModuleInstance(context, null, 0);
					// The user is captured once here; getCurrentUser returns this same object and
					// nothing else in this class reassigns it.
					person = socialModule.getCurrentUser();

					AyLog.verbose(logTag, "create ad module");
					adModule = (AYPLUSAd)AYPLUS.getModuleInstance(null, null, 1);

					AyLog.verbose(logTag, "create billing module");
					billingModule = (AYPLUSBilling)AYPLUS.getModuleInstance(null, null, 2);
					
					AyLog.verbose(logTag, "create game module");
					gameModule = (AYPLUSGame)AYPLUS.getModuleInstance(context, null, 3);
					
					AyLog.verbose(logTag, "create vcs module");
					vcsModule = (AYPLUSVcs)AYPLUS.getModuleInstance(context, AYPLUSUtil.getDevId(), 4);
            
				}

			}
		}

		return instance;
	}
	
    /**
     * Native method to get a corresponding module.
     * 
     * @param context
     * @param paramInt
     *            indicate which module need to return, 0-social. 1-ad.
     *            2-billing, 3-game, 4-vcs.
     * @return
     */
    private static native Object getModuleInstance(Context context, String extra, int paramInt);
    
    static native String getServerAddress0();

    
    public final String getVersion() {
		
        String ver = getSDKVersion0();
        // In sandbox mode the native version string is lowercased, e.g. "1.2.0-RC" becomes
        // "1.2.0-rc".
        if (isSandBox) {
			ver = ver.toLowerCase();
		}
        return ver;
    }
    
    private native String getSDKVersion0();

	/**
	 * Get current user instance.
	 * 
	 * @return current user profile.
	 */
	public final AYPLUSPerson getCurrentUser() {

		return person;
	}
	

	/**
	 * Get aYplus social module.
	 * 
	 * @return AYPLUSSocial
	 */
	public final AYPLUSSocial getSocialInstance() {

		return socialModule;
	}
	

	/**
	 * Show an ad at the given layout position.
	 * 
	 * @return false if the ad module is missing or showing failed
	 */
	public final boolean showAd(Activity context, int position) {
		
		boolean status = false;
		
		if(adModule !=null){
			
			try{
			
			// Reset first so a failed or deferred attempt does not leave the flag from an earlier
			// show.
			adLoaded = false;
			
			// The layout position is set before the channel lookup, so it is in place whether the
			// ad is shown now or after the ids are fetched.
			adModule.AYPLUSAd_SetLayout(position);
			
			// Three paths follow: no cached channel id starts prepareChannel (wait for the key
			// service, then load the ad id); a channel id without an ad id starts
			// loadChannelAsync; both cached shows the ad at once and still refreshes the ids in
			// the background.
			String activitychid = AYPLUSUtil.getPref(context.getApplicationContext(), channelIdKey, notFoundValue);
			if(activitychid.equalsIgnoreCase(notFoundValue)){    
				
				prepareChannel(context, false, false, channelListener);
				
			}else{
				
				 channelId = activitychid;
				 
				 String activityadid = AYPLUSUtil.getPref(context.getApplicationContext(), adIdKey, notFoundValue);
					if(activityadid.equalsIgnoreCase(notFoundValue)){
						
						loadChannelAsync(context, false, channelListener);
					
					}else{
						
						adUnitId = activityadid;
						 adLoaded = true;
						 adModule.showAd(context,activityadid);
						
						loadChannelAsync(context, false, channelListener);
									
					}
			}
			
			// True means the request was dispatched on one of the three paths, not that an ad
			// appeared.
			status = true;
			}catch(Exception e){
				
				
				AyLog.warn(logTag, "show ad err:"+e.getMessage());
				
				
			}
			
		}else{

			AyLog.warn(logTag, "can not show ad");
		}
		
		return status;
	}
	
	
	/**
	 * Follows the same three paths as showAd but sets no layout position and passes true as the
	 * show flag to both channel tasks, which forward it to onAdIdReady.
	 */
	public final boolean showInterstitialAd(Activity context){
		
		boolean status = false;
		
		if(adModule != null){

	        try{
            adLoaded = false;
			
			String activitychid = AYPLUSUtil.getPref(context.getApplicationContext(), channelIdKey, notFoundValue);
			if(activitychid.equalsIgnoreCase(notFoundValue)){    
				
				AyLog.debug(logTag, "showAd:11 chanelid:"+channelId);
				
				prepareChannel(context, true, false, channelListener);
				
			}else{
				
				 channelId = activitychid;
				 
				 String activityadid = AYPLUSUtil.getPref(context.getApplicationContext(), adIdKey, notFoundValue);
					if(activityadid.equalsIgnoreCase(notFoundValue)){
						
						loadChannelAsync(context, true, channelListener);
					
					}else{
						
						adUnitId = activityadid;
						adLoaded = true;
						adModule.showInterstitialAds(context,activityadid);
						
						loadChannelAsync(context, true, channelListener);
									
					}
			}
			
			status = true;
			}catch(Exception e){
				
				AyLog.warn(logTag, "show ad err:"+e.getMessage());
				
				
			}
			
		}else{

			AyLog.warn(logTag, "can not show ad");
		}
		
		return status;
		
		
	}
	
	
	public final void hideAd(Activity context){
		
		if(adModule!=null){
			
			adModule.hideAd(context);	
		}
		
	}

	
	/**
	 * Show more pages through the ad module.
	 * 
	 * @return false if the ad module is missing
	 */
	public final boolean showMorePages(Activity context) {

		boolean status = false;
		
		if(adModule !=null){
		
		  // The ad module's own result is returned unchanged.
		  status = adModule.showMorePages(context);
		}
		
		return status;
	
	}
	
	
	/**
	 * Initialize the billing module, fetching the channel id first if none is stored.
	 */

	public final void initBillingModule(Activity context,BillingResultListener listener) {
		
		
		// Without a billing module nothing is stored and the listener is not called.
		if(billingModule != null){
			
			billingInitRequested = true;
			
			// The product id handed to billing is the device id, and the app id comes from
			// AYPLUSUtil.
			billingProductId = AYPLUSUtil.getDevId();
			billingAppId = AYPLUSUtil.getAppId();
			
			
			billingListener = listener;
			
			String activitychid = AYPLUSUtil.getPref(context.getApplicationContext(), channelIdKey, notFoundValue);
			// With no cached channel id, initialization is deferred to the channel tasks via
			// prepareChannel with initBillingOnReady true, and billingReady stays false here.
			if(activitychid != null&& activitychid.equalsIgnoreCase(notFoundValue)){    
				
				prepareChannel(context, false, true, channelListener);
				
			}else{
				
				channelId = activitychid;
				billingModule.initBilling(context, listener, billingProductId, billingAppId, channelId);
				 
				 billingReady =true;
				
			}
		}
	
	}
	
	public final void setBillingParams(String appSign,String appPwd,boolean freshInstall,String serverAdd,String appTransRef,String currency) {
		
		billingModule.setBillingParams(appSign, appPwd, freshInstall, serverAdd, appTransRef, currency);
	
	}
	
	public final boolean startBillingTransaction(Activity context,BillingResultListener listener){
		
		boolean status = false;
		
		if(billingModule != null){
		 	// The activity and listener are set on the module before the transaction starts.
		 	billingModule.setAppActivity(context);
		 	billingModule.setAppListener(listener);
			billingModule.startBillingTransaction(listener);
			status = true;
		}
		
		return status;
	}
	
	/** check if the current subscription item is valid.
     */
    public final boolean checkItemIdValidPeriod(ArrayList serviceIds,
			BillingResultListener appListener) {
		boolean status = false;
		// An empty list or a missing billing module returns false without calling the module.
		if (!serviceIds.isEmpty() && billingModule != null) {
			
			ArrayList serviceIdList = new ArrayList();
			String serviceId = null;
			for(int i=0;i< serviceIds.size();i++) {
				// Each id is prefixed with the device id and the current channel id, e.g. device
				// "D1", channel "C7" and item "gold" give "D1-C7-gold".
				serviceId = AYPLUSUtil.getDevId() + "-" +channelId + "-" + (String)serviceIds.get(i);
				serviceIdList.add(serviceId);
				
			}
			
			status = billingModule.checkItemIdValidPeriod(serviceIdList, appListener);
		}

		return status;
	}
    
    
    public final boolean getAvailableCountsOfConsumableItem(String serviceId,
			BillingResultListener appListener) {
		boolean status = false;
		if (billingModule != null) {
			
			status = billingModule.payment_unmanagedType_queryDB(serviceId, appListener);
		}

		return status;
	}
    
public final boolean setSpentCountsOfConsumableItem(String serviceId,int usedCounts,
		
		BillingResultListener appListener) {
	boolean status = false;
	if (billingModule != null) {
		
		billingModule.payment_unmanagedType_updateDB(AYPLUSUtil.getAppId(), serviceId, usedCounts, appListener);
		// Reports true as soon as the update is handed to the module; the outcome arrives only
		// through appListener.
		status = true;
	}

	return status;
}
	
    public final boolean getAvailablePaymentOptions(String issuingCountry, String industry, BillingResultListener appListener) {
		
		boolean status = false;
		
		if ( billingModule != null) {
			
			status = billingModule.getAvailablePaymentOptions(issuingCountry, industry, appListener);
		}
		return status;
	}
    
    					
    public final boolean getBillingHistory (
      String    moduleID, 
      int       startPageIndex, 
      int       displayItemsPerPage,
	  BillingResultListener appListener
    ) {
    	
boolean status = false;
		
		if ( billingModule != null) {
			
			status = billingModule.getPaymentHistoryByModuleID(moduleID,startPageIndex,displayItemsPerPage,appListener);
		}
		return status;
    	
    }
	
     public final AYPLUSBilling getBillingInstance() {

		return billingModule;
	}
	
	/**
	 * Get aYplus game module.
	 * 
	 * @return AYPLUSGame
	 */
	public final AYPLUSGame getGameInstance() {

		return gameModule;
	}
    
    /**
     * The query result is discarded, and when no VCS module exists the call has no effect.
     */
    public final void initVcs(Activity c, int coinType, int infoType) {
        
        queryVcsInfo(c, coinType, infoType);
    }
    
    public final void initVcs(Activity c, int coinType, int infoType, VcsListener l) {
        
        if (null == vcsModule) {
            return;
        }
        // The listener is registered on the module before the query is issued.
        vcsModule.setVcsListener(l);
        queryVcsInfo(c, coinType, infoType);
    }
    
    public final void showVirtualCoins(int infoType, int position) {
        if (null != vcsModule) {
            vcsModule.set_fcoinview_LayoutValues(infoType, position);
        }
    }
    
    /** get available virtual coins of current user.
     * 
     *  @return Value of available virtual coin. 
     *         AYPLUS_VCS_INIT_INCOMPLETE: VCS module is not initialized.
     */
    public final int getAvailableVirtualCoins() {
    	// Returned unchanged when no VCS module exists.
    	int iRet = AYPLUSVcsConstant.AYPLUS_VCS_INIT_INCOMPLETE;
    	
        if (null != vcsModule) {
             
             iRet = vcsModule.getFcoin(0, true);
             
        }
    	AyLog.debug(logTag,"getAvailableVirtualCoins-->>>>>>::"+iRet);
    	
    	return iRet;
    }
    
    /** update spent virtual coins of user.
     *  
     *  @param coin Value of spent virtual coin.
     *  @param coinType type of virtual coins
     *                  
     */
    public final void updateVcs(int coin, int coinType) {
        if (null != vcsModule) {
            vcsModule.fcoin_usage_updateDB(coin, coinType);
        }
    }
    
    public final boolean isSessionValid(Context context) {
    	boolean status = false;
    	if(socialModule != null){
		
		    status = socialModule.isSessionValid(context);
    	}
	    
	    return status;
	}


	/**
	 * Login aYplus with a valid session.
	 * 
	 * @param context
	 *            calling activity
	 * @param request
	 *            login request data
	 * @param listener
	 *            listener to listen login while returned
	 */
	public final void login(Activity context,
			AYPLUSSocial.LoginData request, AYPLUSSocialResultListener listener) {
    	

    	// Unlike the ad and billing methods, the social methods throw rather than return false
    	// when their module is missing.
    	if (null == socialModule) {
            throw new IllegalArgumentException("social sdk not initialize");
        }
		
    	socialModule.login(context, request, listener);
	}
	

	/**
	 * Logout current user.
	 * 
	 * @param context
	 *            calling activity
	 * @param listener
	 *            listener to listen logout while returned
	 */
	public final void logout(Activity context,
			AYPLUSSocialResultListener listener) {

		if (null == socialModule) {
            throw new IllegalArgumentException("social sdk not initialize");
        }
		
		socialModule.logout(context, listener);
	}
	
	
	/**
	 *  Get user's profile
	 * 
	 * @param context
	 *            calling activity 
	 * @param listener
	 *            listener to listen profile request while returned
	 */
	 public final void requestUserProfile(Activity context,
	        AYPLUSSocialResultListener listener) {
	    if (null == socialModule) {
	        throw new IllegalArgumentException("social sdk not initialize");
	    }
	    socialModule.requestUserProfile(context, listener);
	 }
	
}
