package com.valvalio.ayplus.game.achievement;

/**
 * Implemented by callers that want to receive the outcome of loading achievements.
 */
public interface OnAchievementLoadedListener {
    
    /**  
     * Called when achievements have been loaded.
     * @param code : the result code of the load.
     * @param collection : the loaded achievements; read them with collection.get().
     */
    public void onAchievementLoaded(int code,AchievementCollection collection);
}
