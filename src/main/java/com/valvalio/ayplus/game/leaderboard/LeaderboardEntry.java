/*
 * Holds one parsed leaderboard and resolves its display name and unit for the device's current
 * locale from a list of LocaleData. The full constructor makes the icon URL absolute once. getName
 * and getUnitName rescan the locale list on every call and fall back to the item marked primary.
 */
package com.valvalio.ayplus.game.leaderboard;

import com.valvalio.ayplus.AyLog;
import com.valvalio.ayplus.game.LocaleData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

public class LeaderboardEntry implements Leaderboard, Serializable {

	private static final String TAG = LeaderboardEntry.class.getName();
	private String  id = null;
	private String  name = null;
	private int     formatType = FORMAT_TYPE_POINT;
	private int     orderType = ORDER_HIGH_TO_LOW;
	private String  iconUrl = null;
	private String  baseUrl = null;
	private ArrayList localeStrings = new ArrayList();
	long timeStamp = 0;
	private String  unitName = null;
	
	LeaderboardEntry() {
		id = null;
		name = null;
		formatType = Leaderboard.FORMAT_TYPE_POINT;
		orderType = Leaderboard.ORDER_HIGH_TO_LOW;
		iconUrl = null;
		localeStrings.clear();
	}
	
	LeaderboardEntry(String _id, int _formatType, int _orderType, String _iconUrl, ArrayList _localeString, String _baseUrl, long _timestamp) {
		id = _id;
		formatType = _formatType;
		orderType = _orderType;
		// The caller's list itself is stored, not a copy, so entries built from the same list
		// share it.
		localeStrings = _localeString;
		baseUrl = _baseUrl;
		timeStamp = _timestamp;
		
		// 相対パスの場合は baseUrl を付ける
		if (_iconUrl != null) {
			if (_iconUrl.startsWith("http://") || _iconUrl.startsWith("https://"))
				iconUrl = _iconUrl;
			else if (_iconUrl.startsWith("/"))
				iconUrl = baseUrl + _iconUrl;
			else
				iconUrl = baseUrl + "/" + _iconUrl;
		}
		else
			iconUrl = null;
	}
	
	@Override
	public int getFormatType() {
		AyLog.info(TAG, "[Leaderboard] FormatType =" + formatType);
		return formatType;
	}

	@Override
	public String getIconUrl() {
		AyLog.info(TAG, "[Leaderboard] IconUrl =" + iconUrl);
		return iconUrl;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getName() {
		// Locale.toString gives forms such as "ja_JP", which must equal mLocale exactly, so an
		// item for "ja" alone does not match. The scan keeps the last match, then the last primary
		// item, and returns null when neither exists or the list is empty.
		String locale = Locale.getDefault().toString();
		AyLog.info(TAG, "Locale =" + locale);
		name = null;
		for(int i = 0; i < localeStrings.size(); i++) {
			LocaleData data = (LocaleData)localeStrings.get(i);
			if(data.mLocale.equals(locale)) {
				name = data.mDisplayName;
			}
		}
		
		if(name == null)
		{
			for(int i = 0; i < localeStrings.size(); i++) {
				LocaleData data = (LocaleData)localeStrings.get(i);
				if(data.mPrimary) {
					name = data.mDisplayName;
				}
			}
		}
		
		AyLog.info(TAG, "[Leaderboard] Name =" + name);
		return name;
	}

	@Override
	public int getOrderType() {
		AyLog.info(TAG, "[Leaderboard] OrderType =" + orderType);
		return orderType;
	}

	@Override
	public long getTimeStamp() {
		AyLog.info(TAG, "[Leaderboard] TimeStamp =" + timeStamp);
		return timeStamp;
	}

	@Override
	public String getUnitName() {
		// Same two-pass lookup as getName, but over mFormatString; each call also overwrites the
		// unitName field.
		String locale = Locale.getDefault().toString();
		unitName = null;
		for(int i = 0; i < localeStrings.size(); i++) {
			LocaleData data = (LocaleData)localeStrings.get(i);
			if(data.mLocale.equals(locale)) {
				unitName = data.mFormatString;
			}
		}
		
		if(unitName == null) {
			for(int i = 0; i < localeStrings.size(); i++) {
				LocaleData data = (LocaleData)localeStrings.get(i);
				if(data.mPrimary) {
					unitName = data.mFormatString;
				}
			}
		}
		
		AyLog.info(TAG, "[Leaderboard] UnitName =" + unitName);
		return unitName;
	}
}
