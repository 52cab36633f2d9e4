/*
 * Hands an achievement load result to the activity's achievement manager. If the puzzle view
 * exists and the image source setting is 0, it then starts the default photo download with
 * argument 0; otherwise it only logs.
 */
package com.valvalio.nemopuzzle;

import com.valvalio.ayplus.game.achievement.AchievementCollection;
import com.valvalio.ayplus.game.achievement.OnAchievementLoadedListener;

final class AchievementLoadedPhotoListener implements OnAchievementLoadedListener
{
	final NemoPuzzleActivity activity;

	AchievementLoadedPhotoListener(NemoPuzzleActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onAchievementLoaded(int status, AchievementCollection coll)
	{
		activity.achievementManager.handleLoadResult(status, coll);
		
		// Before the puzzle view exists, only the load result is handled.
		if (activity.puzzleView != null)
		{
	        if (activity.puzzleSettings.getImageSource() == 0)
	        {
	            activity.initDownloadDefaultPhoto(0);
	        }
	        else
	        {
	        	Logger.debug(NemoPuzzleActivity.TAG, "load achievement and not download default photo");
	        }
		}
	}
}
