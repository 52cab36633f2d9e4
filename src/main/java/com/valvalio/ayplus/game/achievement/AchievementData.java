/*
 * Stores one achievement as parsed from the server and answers the Achievement getters from it.
 * The constructor resolves both icon paths against a base URL once. Name and description are
 * looked up on every call, matching the locale list against the device's current default locale
 * and falling back to the entry marked primary. Each getter logs the value it returns.
 */
package com.valvalio.ayplus.game.achievement;

import com.valvalio.ayplus.AyLog;
import com.valvalio.ayplus.game.LocaleData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

public class AchievementData implements  Achievement,Serializable {
	
	private static final String LOG_TAG = AchievementData.class
            .getName();
	
	String achievementId = null;
	String name = null;
	int type = 0;
	int currentStatus = 0;
	String description = null;
	String displayIconUrl = null;
	String unlockIconUrl = null;
	String baseUrl = null;
	int fullCount = 0;
	int currentCount = 0;
	long modifiedTime = 0;
	long infoModifiedTime = 0;
	int requestCount = 0; 
	/**
	 * LocaleData entries, one per language; the parsing constructor replaces this list with the
	 * caller's own list rather than copying it.
	 */
	private ArrayList localeData = new ArrayList();
	
	/**
	 * Leaves every field empty or zero; unlockIconUrl keeps its null default.
	 */
	AchievementData()
	{
		achievementId = null;
		name = null;
		description = null;
		type = 0;
		currentStatus = 0;
		displayIconUrl = null;
		fullCount = 0;
		currentCount = 0;
		requestCount = 0;
		modifiedTime = 0;
		infoModifiedTime = 0;  
		localeData.clear();
		baseUrl = null;
	}
	
	/**
	 * Parameter order differs from field order: the icon URL comes before the counts, the locale
	 * list before the unlocked icon, and the base URL last, so callers must match positions
	 * exactly.
	 */
	AchievementData(String id, int type1, int currentStatus1,
			String displayIconUrl1,
			int fullCoutn1, int requestCount1, 
			int currentCount1, long lmodifiedTime, ArrayList localdata,String unlocked,long ltimeStamp,String url)
	{
		achievementId = id;
		type = type1;
		localeData = localdata;
		fullCount = fullCoutn1;
		currentCount = currentCount1;
		requestCount = requestCount1;
		modifiedTime = lmodifiedTime;
		infoModifiedTime = ltimeStamp;
		currentStatus = currentStatus1;    	
		baseUrl = url;
		// Absolute http or https URLs are kept as given. A path starting with a slash is appended
		// to baseUrl directly, and any other path gets a slash inserted, so with base B both
		// "/i.png" and "i.png" yield "B/i.png".
		if(displayIconUrl1!= null)
		{
	    	if (displayIconUrl1.startsWith("http://")||displayIconUrl1.startsWith("https://")) 
	    	{
	    		displayIconUrl = displayIconUrl1;
	    	}else if (displayIconUrl1.startsWith("/")) 
	        {
	    		displayIconUrl = baseUrl +displayIconUrl1;
	        } else
	        {
	        	displayIconUrl = baseUrl + "/" + displayIconUrl1;
	        }
		}
		else
		{
			displayIconUrl = null;
		}
		
		// Same three-way resolution as the display icon, applied to the unlocked icon.
		if(unlocked!= null)
		{
	    	if (unlocked.startsWith("http://")||unlocked.startsWith("https://")) 
	    	{
	    		unlockIconUrl = unlocked;
	    	}else if (unlocked.startsWith("/")) 
	        {
	    		unlockIconUrl = baseUrl + unlocked;
	        } else
	        {
	        	unlockIconUrl = baseUrl + "/" + unlocked;
	        }
		}
		else
		{
			unlockIconUrl = null;
		}
	}
	
	@Override
	public int getCurrentCount() 
    {
        AyLog.info(LOG_TAG, "[Achievement] CurrentCount ="+currentCount);
		return currentCount;
	}
	
	@Override
	public int getCurrentStatus() 
    {
        AyLog.info(LOG_TAG, "[Achievement] CurrentStatus ="+currentStatus);
		return currentStatus;
	}
	
	@Override
	public String getDescription() 
    {
    	// Matches Locale.toString() exactly, so "en_US" does not match "en". When several entries
    	// match, the last one wins. The primary fallback runs only when no entry matches.
    	String locale = Locale.getDefault().toString();
        AyLog.info(LOG_TAG, "Locale ="+locale);
        // Reset before the search so a result from an earlier call under another locale cannot
        // leak into this one.
        description = null;
        for(int i=0;i<localeData.size();i++)
        {
        	LocaleData lData = (LocaleData)localeData.get(i);	
            if(lData.mLocale.equals(locale))
            	description = lData.mDiscription;
        }
        
        if(description ==null)
        {
            for(int i=0;i<localeData.size();i++)
            {
            	LocaleData lData = (LocaleData)localeData.get(i); 
                if(lData.mPrimary == true)
                	description = lData.mDiscription;
            }
        }
                    	                         
        AyLog.info(LOG_TAG, "[Achievement] Description ="+description);
		return description;
	}
	
	@Override
	public String getDisplayIconUrl() 
    {
        AyLog.info(LOG_TAG, "[Achievement] DisplayIconUrl ="+displayIconUrl);
		return displayIconUrl;
	}
	
	@Override
	public int getFullCount() 
    {
        AyLog.info(LOG_TAG, "[Achievement] FullCount ="+fullCount);
		return fullCount;
	}
	
	@Override
	public String getId() 
    {
        AyLog.info(LOG_TAG, "[Achievement] Id ="+achievementId);
		return achievementId;
	}
	
	@Override
	public long getModifiedTime() 
    {
		// Reports whichever of the progress timestamp and the info timestamp is later, e.g. 100
		// and 250 give 250. Equal values take the info timestamp, which is the same number.
		long time = 0;
		if(modifiedTime>infoModifiedTime)
		{
			time= modifiedTime;
		}
		else
		{
			time= infoModifiedTime;
		}		
        AyLog.info(LOG_TAG, "[Achievement] ModifiedTime ="+time);
		return time;
	}
	
	@Override
	public String getName() 
    {
    	// Same lookup as getDescription: exact match on the default locale string, last match
    	// wins, primary entry only when nothing matched, and null if neither is found.
    	String locale = Locale.getDefault().toString();
        AyLog.info(LOG_TAG, "Locale ="+locale);
        name = null;
        for(int i=0;i<localeData.size();i++)
        {
        	LocaleData lData = (LocaleData)localeData.get(i);	
            if(lData.mLocale.equals(locale))
            	name = lData.mDisplayName;
        }
        
        if(name ==null)
        {
            for(int i=0;i<localeData.size();i++)
            {
            	LocaleData lData = (LocaleData)localeData.get(i); 
                if(lData.mPrimary == true)
                	name = lData.mDisplayName;
            }
        }
                    	                         
        AyLog.info(LOG_TAG, "[Achievement] Name ="+name);
		return name;
	}
	
	@Override
	public int getRequestCount() 
    {
        AyLog.info(LOG_TAG, "[Achievement] RequestCount ="+requestCount);
		return requestCount;
	}
	
	@Override
	public int getType() 
    {
        AyLog.info(LOG_TAG, "[Achievement] Type ="+type);
		return type;
	}
	
	@Override
	public String getUnlockIconUrl() 
    {
        AyLog.info(LOG_TAG, "[Achievement] UnlockIconUrl="+unlockIconUrl);
		return unlockIconUrl;
	}
}
