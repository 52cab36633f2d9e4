package com.valvalio.ayplus.game.achievement;

import java.util.HashMap;

/**
 * Implemented by callers that want to be told which achievements were updated.
 */
public interface OnNotifyAchievementUpdateListener
{
   
    /**  
     * Called when achievements have been updated.
     * @param updateMap : the updated achievements.
     */
    public void onNotifyAchievementUpdate(HashMap updateMap);
}
