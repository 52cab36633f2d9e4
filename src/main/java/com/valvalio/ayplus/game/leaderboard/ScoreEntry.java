/*
 * Holds one parsed score row and renders its raw value as text according to the leaderboard's
 * format type and unit. The constructor makes a relative thumbnail path absolute once.
 * getFormattedValue recomputes the text on every call and stores it in formattedValue, and both
 * time formats go through formatDuration.
 */
package com.valvalio.ayplus.game.leaderboard;

import com.valvalio.ayplus.AyLog;

import java.io.Serializable;
import java.text.DecimalFormat;

public class ScoreEntry implements Score, Serializable {
	
	private static final String TAG = ScoreEntry.class.getName();
	private String  formattedValue = null;
	private long    rawValue = 0;
	private long    rank = 0;
	private long    timeStamp = 0;
	private String  userName = null;
	private String  leaderboardId = null;
	private String  userThumbnailUrl = null;
	private boolean scoreOwner = false;
	private String  baseUrl = null;
	private int     formatType = -1;
	private String  unitName = null;
		
	/**
	 * This constructor leaves formatType at -1, for which getFormattedValue returns null.
	 */
	ScoreEntry() {
		formattedValue = null;
		rawValue = 0;
		rank = 0;
		timeStamp = 0;
		userName = null;
		leaderboardId = null;
		baseUrl = null;
	}
	
	ScoreEntry(long _value, long _rank, long _timestamp, String _name, String string, String url, boolean owner, String _baseUrl, int type, String unit) {
		rawValue = _value;
		rank = _rank;
		timeStamp = _timestamp;
		userName = _name;
		leaderboardId = string;
		formatType = type;
		unitName = unit;
		scoreOwner = owner;
		baseUrl = _baseUrl;
		
		// 相対パスの場合は baseUrl を付ける
		if (url != null) {
			if (url.startsWith("http://") || url.startsWith("https://"))
				userThumbnailUrl = url;
			else if (url.startsWith("/"))
				userThumbnailUrl = baseUrl + url;
			else
				userThumbnailUrl = baseUrl + "/" + url;
		}
		else
			userThumbnailUrl = null;
	}
	
	/**
	 * 秒数を hh:mm:ss 形式の文字列にする。
	 */
	private static String formatDuration(long myTimeInSec){
		int hour = 0;
		int minute = 0;
		int second = 0;
		
		// Non-positive input stays "00:00:00". For example, 3725 gives hour 1, remainder 125,
		// minute 2 and second 5, so "01:02:05". Each field is padded only to two digits, so 360000
		// prints "100:00:00".
		if(myTimeInSec > 0){
			hour = (int)(myTimeInSec / 3600);
			if(myTimeInSec - hour * 3600 != 0){
				minute = (int)((myTimeInSec - hour * 3600) / 60);
				if(myTimeInSec - hour * 3600 - minute * 60 != 0){
					second = (int)(myTimeInSec - hour * 3600 - minute * 60);
				}
			}
		}
		
		String value = "";
		if(hour < 10){
			value = "0" + String.valueOf(hour);
		} else {
			value = String.valueOf(hour);
		}
		
		if(minute < 10){
			value += ":0" + String.valueOf(minute);
		} else {
			value += ":" + String.valueOf(minute);
		}
		
		if(second < 10){
			value += ":0" + String.valueOf(second);
		} else {
			value += ":" + String.valueOf(second);
		}
		
		AyLog.debug(TAG, "value =" + value);
		return value;
	}
	
	@Override
	public boolean IsScoreOwner() {
		AyLog.info(TAG, "[Score] IsScoreOwner =" + scoreOwner);
		return scoreOwner;
	}


	@Override
	public String getFormattedValue() {
		String string = leaderboardId;
		String _formattedValue = null;
		long _rawValue = rawValue;
		
		// Points use a grouping pattern with the default locale's symbols, so 1234567 with unit
		// "pts" becomes "1,234,567 pts" in an English locale. Any formatType other than the three
		// constants leaves the result null.
		if(formatType == Leaderboard.FORMAT_TYPE_POINT){		
			DecimalFormat df = new DecimalFormat();
			df.applyPattern("#,###,###");
			_formattedValue = df.format(_rawValue) + " " + unitName;
		} else if(formatType == Leaderboard.FORMAT_TYPE_TIME){
			if(_rawValue > 0){
				
				_formattedValue = formatDuration(_rawValue);
			} else {
				_formattedValue = "00:00:00";
			}
		} else if(formatType == Leaderboard.FORMAT_TYPE_TIME_MSEC){
			// Milliseconds split into seconds and a three-digit remainder: 3725123 gives
			// "01:02:05.123", and 5007 gives "00:00:05.007".
			if(_rawValue > 0){
				int sec = (int)(_rawValue/1000);
				int msec = (int)(_rawValue-sec*1000);
			
				String msec_s;
				if (msec < 10){
					msec_s = "00" + String.valueOf(msec);
				} else if ( 9 < msec && msec < 100){	
					msec_s = "0" + String.valueOf(msec);
				} else  {
					msec_s = String.valueOf(msec);
				}

				String sec_s = formatDuration(sec);		
				_formattedValue = sec_s + "." +msec_s;
			} else {
				_formattedValue = "00:00:00.000";
			}
		}
		
		AyLog.debug(TAG, "[FormatValue] value =" + _formattedValue);
		formattedValue = _formattedValue;
		
		AyLog.info(TAG, "[Score] FormattedValue =" + formattedValue);
		return formattedValue;
	}
	

	@Override
	public long getRank() {
		AyLog.info(TAG, "[Score] Rank =" + rank);
		return rank;
	}

	@Override
	public long getRawValue() {
		AyLog.info(TAG, "[Score] RawValue =" + rawValue);
		return rawValue;
	}



	@Override
	public long getTimeStamp() {
		AyLog.info(TAG, "[Score] TimeStamp =" + timeStamp);
		return timeStamp;
	}

	@Override
	public String getUserName() {
		AyLog.info(TAG, "[Score] UserName =" + userName);
		return userName;
	}

	@Override
	public String getUserThumbnailUrl() {
		AyLog.info(TAG, "[Score] UserThumbnailUrl =" + userThumbnailUrl);
		return userThumbnailUrl;
	}

}
