/*
 * Holds an ordered list of achievements: only same-package code can fill or empty it, while
 * callers read it by index and count.
 */
package com.valvalio.ayplus.game.achievement;

import java.io.Serializable;
import java.util.ArrayList;

public final class AchievementCollection implements Serializable
{
    private static final String LOG_TAG = AchievementCollection.class
            .getName();

    /**
     * Raw list that only ever receives AchievementData through addAchievement, which is why the
     * cast in get holds.
     */
    private  ArrayList achievements = new ArrayList();

    public AchievementCollection() 
    {
    }
    
    final void clear() 
    {
        achievements.clear();
    }

    final void addAchievement(AchievementData achievement) 
    {
        achievements.add(achievement);
    }
    
    public final AchievementData get(int index) 
    {
        return (AchievementData)achievements.get(index);
    }

    public final int getCount() 
    {      
        return achievements.size();
    }
     
}
