/*
 * Converts the server's achievement JSON into the package's data objects and builds the small JSON
 * bodies sent back. Parsing reads one response string at a time: achievement lists become an
 * AchievementCollection of AchievementData, an update reply becomes a UserAchievementResult, and a
 * change notice becomes a map of id to timestamp. The parse methods throw JSONException as soon as
 * a required key is missing or has the wrong type. The write methods catch it, log it and return
 * whatever was built.
 */
package com.valvalio.ayplus.game.achievement;

import com.valvalio.ayplus.AyLog;
import com.valvalio.ayplus.game.LocaleData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AchievementJSONHandler {
	
	private static final String LOG_TAG = AchievementJSONHandler.class
            .getName();
	
	/**
	 * Reads the "entry" object of an update reply. It returns null rather than throwing when the
	 * entry has no achievementId, but throws when the entry itself or any other listed key except
	 * currentCount is missing.
	 */
	public static UserAchievementResult parseJsonforAchievemeResult(
			String jsonstring) throws JSONException {
		
        JSONObject json = new JSONObject(jsonstring);
        JSONObject entry = json.getJSONObject("entry");
       
        UserAchievementResult result = null;
        if(entry.has("achievementId"))
        {
	        String id = entry.getString("achievementId");
	        int resultCode = entry.getInt("resultCode");
	        long personId= entry.getLong("personOId");
	        int currentStatus = entry.getInt("currentStatus");
	        boolean updateStatus = entry.getBoolean("statusFlag");
	        boolean updateCount = entry.getBoolean("countFlag");     
	        int currentCount = 0;
	        // currentCount is optional here and defaults to 0.
	        if(entry.has("currentCount"))
	        	currentCount = entry.getInt("currentCount");
	        
	        result = new UserAchievementResult(id,personId,currentStatus,currentCount,updateStatus,updateCount,resultCode);
	        
        }else
        {
       	 AyLog.debug(LOG_TAG, "[UserAchievementResult] entry is null.");
        }
        
        return  result;
    }

	/**
	 * Accepts two response shapes: a single "entry" object, or a paged body carrying startIndex,
	 * totalResults and a "list" array. Both yield a collection, which is empty when the entry
	 * lacks achievementOId or totalResults is zero or less; malformed required fields throw
	 * instead.
	 */
	public static AchievementCollection parseJsonforAchievement(String jsonstring,
			String baseUrl) throws JSONException {
		

        AchievementCollection achievementCollection = new AchievementCollection();
        achievementCollection.clear();
        
        // Shared fallback list: an achievement from the single-entry shape without
        // achievementStrings receives this empty list.
        ArrayList localeData = new ArrayList();
        
        JSONObject json = new JSONObject(jsonstring);
        
        // The presence of startIndex, not its value, picks the paged shape.
        if(!json.has("startIndex"))
        {
	        JSONObject entry = json.getJSONObject("entry");	       	        
	        if(entry.has("achievementOId"))
	        {
		        // timestamp becomes the achievement's progress time and infoTimestamp below
		        // becomes its info time; getModifiedTime later reports the larger.
		        long modifiedTime = entry.getLong("timestamp");     
		        // required fields, values unused
		        entry.getInt("achievementOId");
		        entry.getInt("personOId");
		        int currentStatus =  entry.getInt("currentStatus");
		        int currentCount = 0;
		        // isNull is true both for an absent key and for an explicit JSON null, so either
		        // case leaves the count at 0.
		        if(!entry.isNull("currentCount"))
		        {
		        	currentCount =  entry.getInt("currentCount");
		        }
		        
		         Object achievementInfoObj = entry.get("achievementInfo");
		         // The cast throws ClassCastException, not JSONException, if achievementInfo holds
		         // something other than an object.
		         JSONObject achievementInfo = (JSONObject)achievementInfoObj;
		         long infoModifiedTime =  achievementInfo.getLong("infoTimestamp");    
		         // The info object's "id" string becomes the achievement id, the first constructor
		         // argument.
		         String name = achievementInfo.getString("id");
		         achievementInfo.getString("appId");
		         
		         String displayIconUrl = null;
		         if(achievementInfo.has("displayIconUrl"))
		        	 displayIconUrl = achievementInfo.getString("displayIconUrl");

		         String unlockIconUrl = null;
			     if(achievementInfo.has("unlockedIconUrl"))
			    	 unlockIconUrl = achievementInfo.getString("unlockedIconUrl");

		         int type =  achievementInfo.getInt("type");	         
		         achievementInfo.getInt("objectId");		
		         achievementInfo.getInt("orderId");
		         achievementInfo.getInt("initStatus");
	
		         int fullCount = 0;
		         if(achievementInfo.has("fullCount"))
		        	 fullCount = achievementInfo.getInt("fullCount");
		         int requestCount = 0;
		         if(achievementInfo.has("requestCount"))
		        	 requestCount = (int)achievementInfo.get("requestCount");
		
		         if(achievementInfo.has("achievementStrings"))
		         {
			         JSONArray achievementStrings = achievementInfo.getJSONArray("achievementStrings");
			         
			         // A new list per parsed entry, because AchievementData keeps the reference it
			         // is given.
			         localeData = new ArrayList();
			         localeData.clear();
			         for(int j =0;j< achievementStrings.length();j++)
			         {
				         JSONObject obj = achievementStrings.getJSONObject(j);
				         // All four keys are required in every string entry, and one missing key
				         // aborts the whole parse.
				         String displayName = obj.getString("name");
				         String locale = obj.getString("locale");
				         String dis= obj.getString("description");
				         boolean primary = obj.getBoolean("primary");
				         localeData.add(new LocaleData(displayName,dis,locale,primary));
			         }
		         }
		         
		         AchievementData achievementData = new AchievementData(name,type,currentStatus,
		        		 displayIconUrl,fullCount, requestCount,
		        		 currentCount, modifiedTime, localeData,unlockIconUrl,infoModifiedTime,baseUrl); 
		         
		         achievementCollection.addAchievement(achievementData);
		         
	        }else
	        {
	        	AyLog.debug(LOG_TAG, "[LoadAchievement] Achievement doesn't exist");
	        }
        }else
        {
       	 	json.get("startIndex");
       	 	// The loop below walks the actual length of "list", so totalResults only decides
       	 	// whether "list" is read at all.
       	 	int iTotalResults = json.getInt("totalResults");
            if (iTotalResults > 0) 
            {
		        JSONArray objarray = json.getJSONArray("list");
                AyLog.info(LOG_TAG, "objarray.length() ="+objarray.length());
                int lIndex =0;
                for(lIndex =0; lIndex<objarray.length();lIndex++)
                {
			        JSONObject entry = objarray.getJSONObject(lIndex);	       	        
			        long modifiedTime = entry.getLong("timestamp");     
			        // required fields, values unused
			        entry.getInt("achievementOId");
			        entry.getInt("personOId");
			        int currentStatus =  entry.getInt("currentStatus");
			        
			        int currentCount = 0;
			        // Unlike the single-entry shape, this checks has, so an absent key gives 0.
			        if(entry.has("currentCount"))
				    	currentCount = entry.getInt("currentCount");
			        
			         Object obj = entry.get("achievementInfo");
			         JSONObject achievementInfo = (JSONObject)obj;
			         long infoModifiedTime =  achievementInfo.getLong("infoTimestamp");    
			         String name = achievementInfo.getString("id");
			         achievementInfo.getString("appId");
			         
			         String displayIconUrl = null;
			         if(achievementInfo.has("displayIconUrl"))
			            	displayIconUrl = achievementInfo.getString("displayIconUrl");
			         
			         String unlockIconUrl = null;
				     if(achievementInfo.has("unlockedIconUrl"))
				            	unlockIconUrl = achievementInfo.getString("unlockedIconUrl");
			         
			       
			         int type =  achievementInfo.getInt("type");	         
			         achievementInfo.getInt("objectId");		
			         achievementInfo.getInt("orderId");
			         achievementInfo.getInt("initStatus");
			         
			         int fullCount = 0;
			          if(achievementInfo.has("fullCount"))
				        	fullCount = achievementInfo.getInt("fullCount");
			         
			         int requestCount = 0;
			          if(achievementInfo.has("requestCount"))
				        	requestCount = achievementInfo.getInt("requestCount");
			         
			         // Reset for every list item so an item without achievementStrings gets an
			         // empty list rather than the previous item's strings.
			         localeData = new ArrayList();
			         
			         if(achievementInfo.has("achievementStrings"))
			         {
				         JSONArray achievementStrings = achievementInfo.getJSONArray("achievementStrings");
				         
				         localeData = new ArrayList();
				         localeData.clear();
				         for(int j =0;j< achievementStrings.length();j++)
				         {
					         JSONObject objLocaleData = achievementStrings.getJSONObject(j);
					         String displayName = objLocaleData.getString("name");
				        	 String locale = objLocaleData.getString("locale");
				             String dis= objLocaleData.getString("description");
				             boolean primary = objLocaleData.getBoolean("primary");
				             localeData.add(new LocaleData(displayName,dis,locale,primary));
				         }
			         }
			         
			         AchievementData achievementData = new AchievementData(name,type,currentStatus,
			        		 displayIconUrl,fullCount, requestCount,
			        		 currentCount, modifiedTime, localeData,unlockIconUrl,infoModifiedTime,baseUrl); 
			         
			         achievementCollection.addAchievement(achievementData);
                }
            } else
            {
            	AyLog.debug(LOG_TAG, "[LoadAchievement] No Achievement!");
            }
        }
        
        return achievementCollection;
    }
    
    /**
     * Turns each key of "entry" into a map entry of achievement id to a Long timestamp, e.g.
     * {"a1":120} gives a1 -> 120. A non-numeric value throws.
     */
    public static HashMap parseJsonforNotifyAchieveme(String jsonstring)
			throws JSONException {

        HashMap updateMap = new HashMap();
        updateMap.clear();
        
        JSONObject json = new JSONObject(jsonstring);
        JSONObject entry = json.getJSONObject("entry");

        Iterator keys = entry.keys();
        while(keys.hasNext()) 
        {
            String key = (String) keys.next();
            long value = entry.getLong(key);
            AyLog.info(LOG_TAG, "[Notify update achim]id ="+key+"modifiedtime ="+value);
            updateMap.put(key, value);
        }
                        
        return  updateMap;
    }
    
    /**
     * Builds an object whose keys are the given ids, each mapped to an empty string, e.g. [a1, a2]
     * gives {"a1":"","a2":""}. A repeated id keeps one key, and a null list gives a single
     * empty-string key.
     */
    public static JSONObject writeAchievements(ArrayList achievementIdArray) 
	{
        String name = "";
       
       JSONObject json = new JSONObject();
       try
       {  
   		if(achievementIdArray != null)
   		{
	   		int iSize = achievementIdArray.size();
	   		for ( int i = 0; i < iSize; i++) 
	   		{
	        	// Elements must be Strings; anything else throws ClassCastException, which the
	        	// catch below does not handle.
	        	name = (String) achievementIdArray.get(i);
	        	json.put(name,"");
	        }
   		}
   		else
   		{  
             name ="";
             json.put(name,"");
   		}
       }catch(JSONException e)
       {
    	   e.printStackTrace();
    	   AyLog.error(LOG_TAG, "[writeAchievements] Fail!");
       }
       AyLog.debug(LOG_TAG, "[writeAchievements] json:"+json.toString());      
       return json;
    }
    
	/**
	 * Produces {"currentCount":n}, e.g. 5 gives {"currentCount":5}.
	 */
	public static JSONObject writeCount(int currentCount) 
	{        
       JSONObject json = new JSONObject();
       try
       {
    	   json.put("currentCount",currentCount);
       } catch (JSONException e)
       {
    	   e.printStackTrace();
    	   AyLog.error(LOG_TAG, "[writeCount] Fail!");
       }
       AyLog.debug(LOG_TAG, "[writeCount] json:"+json.toString());
		return json;
	}
       
	/**
	 * Produces {"currentStatus":n} with the status passed in unchanged, e.g. 2 gives
	 * {"currentStatus":2}.
	 */
	public static JSONObject writeStatus(int currentStatus) 
	{
        
       JSONObject json = new JSONObject();
       try
       {
    	   json.put("currentStatus",currentStatus);
       } catch (JSONException e)
       {
    	   e.printStackTrace();
    	   AyLog.error(LOG_TAG, "[writeStatus] Fail!");
       }
       AyLog.debug(LOG_TAG, "[writeStatus]json:"+json.toString());      
       return json;
	}
	  
}
