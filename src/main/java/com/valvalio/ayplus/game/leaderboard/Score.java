package com.valvalio.ayplus.game.leaderboard;

/**
 * One ranked score; its formatted value depends on the leaderboard's format type.
 */
public interface Score {

	public long getRawValue();
	
	public String getFormattedValue();
	
	public long getRank();

	public long getTimeStamp();
	
	public String getUserName();
	
	public String getUserThumbnailUrl();
	
	public boolean IsScoreOwner();

}
