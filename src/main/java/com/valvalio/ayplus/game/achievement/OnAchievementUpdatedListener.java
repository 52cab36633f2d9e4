package com.valvalio.ayplus.game.achievement;

/**
 * Implemented by callers that want to receive the outcome of an achievement update.
 */
public interface OnAchievementUpdatedListener {
    /**  
     * Called when an achievement update has completed.
     * @param code : the result code of the update.
     * @param res : the result of the update.
     */
    public void onAchievementUpdated(int code,UserAchievementResult res);
	
}
