/*
 * Carries the outcome of one achievement update as parsed from the server. It records which
 * achievement and person the update concerns, the resulting status and count, the two flags read
 * from statusFlag and countFlag, and the server's result code. Values are fixed at construction,
 * and each getter logs before returning.
 */
package com.valvalio.ayplus.game.achievement;

import com.valvalio.ayplus.AyLog;

public class UserAchievementResult 
{
    private static final String LOG_TAG = UserAchievementResult.class
            .getName();

	private String achievementId = null;
	private long personId = 0;
	private int currentStatus = 0;
	private boolean updateStatus = false;
	private boolean updateCount = false;
	/**
	 * Holds the reply's resultCode as given; nothing here checks it.
	 */
	private int errorCode = 0;
	private int currentCount = 0;
	
	/**
	 * Takes currentCount fourth, between status and the flags, so argument order differs from
	 * field order.
	 */
	UserAchievementResult(String achievementId1, long personId1, int currentStatus1,int currentCount1,
			boolean updateStatus1,boolean updateCount1, int errorCode1) 
	{
		achievementId = achievementId1;
		personId = personId1;
		currentStatus = currentStatus1;
		updateStatus = updateStatus1;
		updateCount = updateCount1;
		errorCode = errorCode1;
		currentCount = currentCount1;
	}
	
	public String getAchievementId() 
    {
        AyLog.info(LOG_TAG, "[Result] AchievementId ="+achievementId);
		return achievementId;
	}
	
	public int getCurrentCount() 
    {
        AyLog.info(LOG_TAG, "[Result] CurrentCount ="+currentCount);
		return currentCount;
	}
	
	public int getCurrentStatus() 
    {
        AyLog.info(LOG_TAG, "[Result] CurrentStatus ="+currentStatus);
		return currentStatus;
	}
	
	public int getErrorCode() 
    {
        AyLog.info(LOG_TAG, "[Result] ResultCode ="+errorCode);
		return errorCode;
	}
	
	public boolean isUpdateCount() 
    {
        AyLog.info(LOG_TAG, "[Result] isUpdateCount ="+updateCount);
		return updateCount;
	}
	
	public boolean isUpdateStatus() 
    {
        AyLog.info(LOG_TAG, "[Result] isUpdateStatus ="+updateStatus);
		return updateStatus;
	}
}
