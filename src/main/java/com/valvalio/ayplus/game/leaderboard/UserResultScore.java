/*
 * Result of one score submission: the leaderboard and person ids, a score and an is-new flag for
 * each of the life, today and week windows, and a result code. The package-private constructor
 * sets every value once, and callers then read them per TIME_SCOPE.
 */
package com.valvalio.ayplus.game.leaderboard;

import com.valvalio.ayplus.AyLog;

public class UserResultScore {

    private static final String TAG = UserResultScore.class.getName();
    /** 正常にスコアを登録 */
    public static final int RESULT_NO_ERROR = 0;
    /** スコア範囲を越えました */
    public static final int RESULT_SCORE_OUT_OF_RANG = -1;
    
    private String  leaderboardId = null;
    private long    personId = 0;
    private long    lifeValue = 0;
    private long    todayValue = 0;
    private long    weekValue = 0;
    private boolean lifeIsNew = false;
    private boolean todayIsNew = false;
    private boolean weekIsNew = false;
    /**
     * The parser passes the reply's resultCode here, or 0 (RESULT_NO_ERROR) when it is absent; -1
     * is RESULT_SCORE_OUT_OF_RANG.
     */
    private int errorCode = RESULT_NO_ERROR;

	UserResultScore(String id, long user,
					long score_life, long score_today, long score_week,
					boolean isnew_life, boolean isnew_today, boolean isnew_week, int errorcode) {
    	leaderboardId = id;
    	personId = user;
		lifeValue = score_life;
		todayValue = score_today;
		weekValue = score_week;
		lifeIsNew = isnew_life;
		todayIsNew = isnew_today;
		weekIsNew = isnew_week;
		errorCode = errorcode;
	}
    
	public int getErrorCode() {
		AyLog.info(TAG, "[Result] ResultCode =" + errorCode);
		return errorCode;
	}
    
	public String getLeaderboardId() {
		AyLog.info(TAG, "[Result] LeaderboardId =" + leaderboardId);
		return leaderboardId;
	}

	/**
	 * Returns the value for the given scope, or -1 for a null scope, which none of the equals
	 * checks match.
	 */
	public long getRawValue(Score.TIME_SCOPE timeScope) {
		long value = -1;
		if(Score.TIME_SCOPE.LIFE.equals(timeScope)
				|| Score.TIME_SCOPE.TODAY.equals(timeScope)
				|| Score.TIME_SCOPE.WEEK.equals(timeScope)){
			if(timeScope == Score.TIME_SCOPE.LIFE){
				value = lifeValue;
			} else if(timeScope == Score.TIME_SCOPE.TODAY){
				value = todayValue;
			} else if(timeScope == Score.TIME_SCOPE.WEEK){
				value = weekValue;
			}
			AyLog.info(TAG, "[Result] RawValue =" + value);
		}
		
		return value;
	}
	
	/**
	 * Uses the same scope selection as getRawValue; a null scope gives false.
	 */
	public boolean isNew(Score.TIME_SCOPE timeScope) {
		boolean result = false;
		if(Score.TIME_SCOPE.LIFE.equals(timeScope)
				|| Score.TIME_SCOPE.TODAY.equals(timeScope)
				|| Score.TIME_SCOPE.WEEK.equals(timeScope)){
			if(timeScope == Score.TIME_SCOPE.LIFE){
				result = lifeIsNew;
			} else if(timeScope == Score.TIME_SCOPE.TODAY){
				result = todayIsNew;
			} else if(timeScope == Score.TIME_SCOPE.WEEK){
				result = weekIsNew;
			}
			AyLog.info(TAG, "[Result] isNew =" + result);
		}
		
		return result;
	}
}
