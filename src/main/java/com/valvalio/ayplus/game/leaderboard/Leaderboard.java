/*
 * Read-only description of one leaderboard: its id, localized name and unit, icon URL and
 * timestamp, with int codes for score format (points, seconds or milliseconds) and sort order.
 */
package com.valvalio.ayplus.game.leaderboard;

public interface Leaderboard {
	
	public static final int  ORDER_HIGH_TO_LOW = 0;
	public static final int  ORDER_LOW_TO_HIGH = 1;
	
	public static final int  FORMAT_TYPE_POINT = 0;
	public static final int  FORMAT_TYPE_TIME = 1;
	public static final int  FORMAT_TYPE_TIME_MSEC = 2;
	
	public String getId();
	
	public int getFormatType();
	
	public int getOrderType();
	
	public String getUnitName();
	
	public String getName();
	
	public String getIconUrl();
	
	public long getTimeStamp();
	
}
