/*
 * Read-only view of one ranked score, with enums naming time scopes (life, week, today) and social
 * scopes.
 */
package com.valvalio.ayplus.game.leaderboard;

public interface Score {

	public long getRawValue();
	
	public String getFormattedValue();
	
	public long getRank();

	public long getTimeStamp();
	
	public String getUserName();
	
	public String getUserThumbnailUrl();
	
	public boolean IsScoreOwner();

	public enum TIME_SCOPE {LIFE, WEEK, TODAY}

	public enum SOCIAL_SCOPE {WHOLE, FRIEND, SELF}
}
