/*
 * Turns server JSON replies into leaderboard, score and submit-result objects, and builds small
 * JSON objects from a score value or a friend list. Leaderboard parsing builds the LocaleData
 * lists that LeaderboardEntry later reads for names and units. Score parsing needs one format type
 * and unit per leaderboard, taken from a supplied Leaderboard or fetched through HttpClientHandler
 * when none is given. A missing required key makes an org.json getter throw JSONException, which
 * aborts the whole parse.
 */
package com.valvalio.ayplus.game.leaderboard;

import com.valvalio.ayplus.AyLog;
import com.valvalio.ayplus.game.HttpClientHandler;
import com.valvalio.ayplus.game.LocaleData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaderboardJSONHandler {

	private static final String TAG = LeaderboardJSONHandler.class.getName();
	
	/**
	 * Expects {"entry": {...}}, and a missing "entry" throws. When entry has leaderboardId, the
	 * person id, the three scores and the three flags are all required and resultCode defaults to
	 * 0; without leaderboardId the result is null.
	 */
	public static UserResultScore parseJSONforSubmitScore(String string) throws JSONException {
		UserResultScore result = null;
		String leaderboardId = null;
		long userId = 0;
		long score_life = 0;
		long score_today = 0;
		long score_week = 0;
		boolean isnew_life = false;
		boolean isnew_today = false;
		boolean isnew_week = false;
		int errorCode = 0;
		
		JSONObject json = new JSONObject(string);
		JSONObject object_entry = json.getJSONObject("entry");
		if(object_entry.has("leaderboardId")) {
			leaderboardId = object_entry.getString("leaderboardId");
			userId = object_entry.getLong("personOId");
			score_life = object_entry.getLong("lifeValue");
			score_today = object_entry.getLong("todayValue");
			score_week = object_entry.getLong("weekValue");
			isnew_life = object_entry.getBoolean("lifeFlag");
			isnew_today = object_entry.getBoolean("todayFlag");
			isnew_week = object_entry.getBoolean("weekFlag");
			
			if(object_entry.has("resultCode")){
				errorCode = object_entry.getInt("resultCode");
			}
			
			result = new UserResultScore(leaderboardId, userId,
										 score_life, score_today, score_week,
										 isnew_life, isnew_today, isnew_week,
										 errorCode);
		} else {
			AyLog.debug(TAG, "[submitScore] entry is null.");
		}
		
		return result;
	}
	
	/**
	 * Accepts two shapes: a single leaderboard under "entry" when there is no "startIndex", or a
	 * page with "startIndex", "totalResults", "itemsPerPage" and "list". The result is empty when
	 * entry lacks "id" or totalResults is 0 or below.
	 */
	public static LeaderboardCollection parseJsonforLeaderboard(String string, String baseUrl) throws JSONException {
		JSONArray objarray;
		LeaderboardCollection leaderboards = new LeaderboardCollection();
		// 前のエントリの値を引き継ぐ
		ArrayList<LocaleData> localeStrings = new ArrayList<LocaleData>();
		
		leaderboards.clearEntries();
		
		JSONObject json = new JSONObject(string);
		if(!json.has("startIndex")) {
			// Here id, appId, orderType and formatType are required, while iconUrl and
			// infoTimestamp default to null and 0. An entry without leaderboardStrings gets the
			// empty list created above.
			JSONObject object_entry = json.getJSONObject("entry");
			if (object_entry.has("id")) {
				String id = object_entry.getString("id");
				String appId = object_entry.getString("appId");
				String iconUrl = null;
				if(object_entry.has("iconUrl")){
					iconUrl = object_entry.getString("iconUrl");
				}
				long timestamp = 0;
				if(object_entry.has("infoTimestamp")){
					timestamp = object_entry.getLong("infoTimestamp");
				}
				int orderType = object_entry.getInt("orderType");
				int formatType = object_entry.getInt("formatType");
				if(object_entry.has("leaderboardStrings")){
					objarray = object_entry.getJSONArray("leaderboardStrings");
					localeStrings = new ArrayList<LocaleData>();
					localeStrings.clear();
					// Each locale item needs displayName, locale and primary; a missing unitName
					// becomes "", and every LocaleData also carries the leaderboard's formatType.
					for(int j = 0; j < objarray.length(); j++) {
						JSONObject localeData = objarray.getJSONObject(j);
						String displayName = localeData.getString("displayName");
						String locale = localeData.getString("locale");
						String unitName = "";
						if(localeData.has("unitName")){
							unitName = localeData.getString("unitName");
						}
						boolean primary = localeData.getBoolean("primary");
						
						localeStrings.add(new LocaleData(formatType, displayName, locale, unitName, primary));
					}
				}
				
				leaderboards.addEntry(new LeaderboardEntry(id, formatType, orderType, iconUrl, localeStrings, baseUrl, timestamp));
			} else {
				AyLog.debug(TAG, "[LoadLeaderboard] Leaderboard doesn't exist");
			}
		} else {
			/* 検索結果が一覧で返ってきた場合 */
			json.get("startIndex");
			int totalResults = json.getInt("totalResults");
			json.get("itemsPerPage");
			
			// The list's own length, not totalResults, bounds the loop; totalResults only decides
			// whether "list" is read at all.
			if(totalResults > 0){
				objarray = json.getJSONArray("list");
				AyLog.info("leaderboard", "objarray.length() ="+objarray.length());
				for(int i = 0; i < objarray.length(); i++) {
					JSONObject object_entry = objarray.getJSONObject(i);
					String id = object_entry.getString("id");
					String appId = object_entry.getString("appId");
					String iconUrl = null;
					if(object_entry.has("iconUrl")){
						iconUrl = object_entry.getString("iconUrl");
					}
					long timestamp = 0;
					if(object_entry.has("infoTimestamp")){
						timestamp = object_entry.getLong("infoTimestamp");
					}
					int orderType = object_entry.getInt("orderType");
					int formatType = object_entry.getInt("formatType");
					
					// An entry without leaderboardStrings reuses the list built for the previous
					// entry, or an empty one for the first. Entries can therefore share one list
					// instance.
					if(object_entry.has("leaderboardStrings")){
						JSONArray localeArray = object_entry.getJSONArray("leaderboardStrings");
						localeStrings = new ArrayList<LocaleData>();
						localeStrings.clear();
						for(int j = 0; j < localeArray.length(); j++) {
							JSONObject localeData = localeArray.getJSONObject(j);
							String displayName = localeData.getString("displayName");
							String locale = localeData.getString("locale");
							String unitName = "";
							if(localeData.has("unitName")){
								unitName = localeData.getString("unitName");
							}
							boolean primary = localeData.getBoolean("primary");
							
							localeStrings.add(new LocaleData(formatType, displayName, locale, unitName, primary));
						}
					}
					
					leaderboards.addEntry(new LeaderboardEntry(id, formatType, orderType, iconUrl, localeStrings, baseUrl, timestamp));
				}
			} else {
				/* 検索結果が 0 件の場合 */
				AyLog.debug(TAG, "[LoadLeaderboard] No Leaderboard!");
			}
		}
		
		return leaderboards;
	}
	
	/**
	 * Reads only entry.leaderboardStrings into LocaleData items, built as in
	 * parseJsonforLeaderboard. formatType is still required, and a missing leaderboardStrings
	 * yields an empty list.
	 */
	public static ArrayList parseJsonforLeaderboardlocale(String string) throws JSONException {
		JSONArray objarray;
		ArrayList<LocaleData> localeStrings = new ArrayList<LocaleData>();
		
		JSONObject json = new JSONObject(string);
		JSONObject object_entry = json.getJSONObject("entry");
		int formatType = object_entry.getInt("formatType");
		if(object_entry.has("leaderboardStrings")){
			objarray = object_entry.getJSONArray("leaderboardStrings");
			
			localeStrings.clear();
			for(int i = 0; i < objarray.length(); i++) {
				JSONObject localeData = objarray.getJSONObject(i);
				
				String displayName = localeData.getString("displayName");
				String locale = localeData.getString("locale");
				String unitName = "";
				if(localeData.has("unitName")){
					unitName = localeData.getString("unitName");
				}
				boolean primary = localeData.getBoolean("primary");
				
				localeStrings.add(new LocaleData(formatType, displayName, locale, unitName, primary));
			}
		}
		
		return localeStrings;
	}
	
	/**
	 * Each key of "entry" is taken as an id and its value as a long, giving a map from String id
	 * to Long. A non-numeric value throws, and an empty entry gives an empty map.
	 */
	public static HashMap parseJsonforNotifyLeaderboard(String string)  throws JSONException {
		HashMap localModifiedtimes = new HashMap();
		localModifiedtimes.clear();
		
		JSONObject json = new JSONObject(string);
		JSONObject object_entry = json.getJSONObject("entry");
		@SuppressWarnings("unchecked")
		Iterator<String> iter = object_entry.keys();
		while(iter.hasNext()){  
			String id = iter.next();  
			long modifiedtime = object_entry.getLong(id);
			AyLog.info(TAG, "[Notify LB upate]id =" + id + ", modifiedtime =" + modifiedtime);
			localModifiedtimes.put(id, modifiedtime);
		}
		
		return localModifiedtimes;
	}
	
	/**
	 * Every ScoreEntry gets the same formatType and unit, which decide how getFormattedValue
	 * renders it. Without a Leaderboard they are fetched for leaderboardId; a null fetch leaves
	 * formatType at -1, for which getFormattedValue returns null.
	 */
	public static ScoreCollection parseJsonforScore(String leaderboardId, String string, String baseUrl, Leaderboard leaderboard) throws JSONException {
		ScoreCollection scores = new ScoreCollection();
		
		scores.clearScores();
		
		String unit = null;
		int formatType = -1;
		if(null != leaderboard){
			formatType = leaderboard.getFormatType();
			unit = leaderboard.getUnitName();
		} else {
			/* LocaleDataを取得しに行く */
			HttpClientHandler hand = new HttpClientHandler(HttpClientHandler.localhost, 10);
			ArrayList localeStrings = new ArrayList();
			localeStrings = hand.getLeaderboardLocale(leaderboardId);
			if(null != localeStrings){
				// formatType comes from the first LocaleData only, so the fetched list must hold
				// at least one item, or get(0) throws IndexOutOfBoundsException.
				formatType = ((LocaleData)localeStrings.get(0)).mFormatType;
				// For points the unit follows the order of LeaderboardEntry.getUnitName, exact
				// locale and then primary, but ends in "" rather than null because
				// getFormattedValue appends the unit to point values. Time formats keep a null
				// unit.
				if(formatType == Leaderboard.FORMAT_TYPE_POINT){
					String locale = Locale.getDefault().toString();
					AyLog.info(TAG,"Locale =" + locale);
					for(int i = 0; i < localeStrings.size(); i++) {
						LocaleData localeData = (LocaleData)localeStrings.get(i);
						AyLog.info(TAG, "[L]Locale =" + localeData.mLocale);
						if(localeData.mLocale.equals(locale)) {
							unit = localeData.mFormatString;
							AyLog.info(TAG, "[L]unit =" + unit);
						}
					}
					if(unit == null) {
						for(int i = 0; i < localeStrings.size(); i++) {
							LocaleData localeData = (LocaleData)localeStrings.get(i);
							if(localeData.mPrimary) {
								unit = localeData.mFormatString;
							}
						}
					}
					if(unit == null) 
						unit = "";
				} else {
					unit = null;
				}
			} else {
				unit = "";
			}
		}
		AyLog.debug(TAG, "[loadscores]formattype=" + formatType + ", unit =" + unit);
		
		JSONObject json = new JSONObject(string);
		
		// As in parseJsonforLeaderboard, these two gets only require the keys to be present.
		json.get("startIndex");
		int totalResults = json.getInt("totalResults");
		json.get("itemsPerPage");
		
		if(totalResults > 0){
			JSONArray objarray = json.getJSONArray("list");
			
			for(int i = 0; i < objarray.length(); i++) {
				JSONObject object_entry = objarray.getJSONObject(i);
				// value, timestamp and rank are required; displayName and thumbnailUrl default to
				// null, and only a userFlag equal to 1 marks the score as owned.
				long value = object_entry.getLong("value");
				String displayname = null;
				if(object_entry.has("displayName")){
					displayname = object_entry.getString("displayName");
				}
				long timesamp = object_entry.getLong("timestamp");
				long rank = object_entry.getLong("rank");
				String url = null;
				if(object_entry.has("thumbnailUrl")){
					url = object_entry.getString("thumbnailUrl");
				}
				
				boolean scoreOwner = false;
				if(object_entry.has("userFlag")){
					if(object_entry.getInt("userFlag") == 1){
						scoreOwner = true;
					}
				}
				
				scores.addScore(new ScoreEntry(value, rank, timesamp, displayname, leaderboardId, url, scoreOwner, baseUrl, formatType, unit));
			}
		} else {
			/* 検索結果が 0 件の場合 */
			AyLog.debug(TAG, "[loadscores] No score!");
		}
		
		return scores;
	}
	
	/**
	 * Each friend id becomes a key mapped to "", so duplicate ids collapse into one key, and a
	 * null list gives {"": ""}. A JSONException is printed, not thrown, so the object built so far
	 * is still returned.
	 */
	public static JSONObject writeFriends(ArrayList friends) {
		JSONObject json = new JSONObject();
		try {
			if(friends != null){
				int lenght = friends.size();
				for(int i = 0; i < lenght; i++){
					json.put((String)friends.get(i), "");
				}
			} else {
				json.put("", "");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		AyLog.debug(TAG, "[writeFriends]json =" + json.toString());
		return json;
	}
	
	/**
	 * Returns {"value": value}; any exception is printed and the object is returned regardless.
	 */
	public static JSONObject writeScore(long value) {
		JSONObject json = new JSONObject();
		try {			
			json.put("value", value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		AyLog.debug(TAG, "[writeScore]json =" + json.toString());
		
		return json;
	}
}
