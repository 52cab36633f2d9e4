/*
 * Maps square puzzle sizes from 3x3 to 6x6 onto fixed achievement ids and relays unlock and load
 * requests to the AYPLUS game instance. Loaded results pass through handleLoadResult, which saves
 * each achievement's status per id and user uid through PuzzleConfig. isUnlocked and
 * isSizeAvailable read those saved values back, so they reflect the most recent successful load.
 * Each call that uses the game instance checks it for null and logs a warning instead.
 */
package com.valvalio.nemopuzzle;

import android.app.Activity;

import com.valvalio.ayplus.AYPLUS;
import com.valvalio.ayplus.game.AYPLUSGame;
import com.valvalio.ayplus.game.achievement.Achievement;
import com.valvalio.ayplus.game.achievement.AchievementCollection;
import com.valvalio.ayplus.game.achievement.OnAchievementLoadedListener;
import com.valvalio.ayplus.game.achievement.OnAchievementUpdatedListener;
import com.valvalio.ayplus.social.AYPLUSPerson;
import com.valvalio.ayplus.social.AYPLUSSocial;

class AchievementHelper {

	static final String TAG = AchievementHelper.class.getName();
	
	Activity activity = null;
	
	AYPLUS ayplus = null;
	
	AYPLUSSocial social = null;
	
	AYPLUSPerson currentUser = null;
	
	AYPLUSGame game = null;
	
	/**
	 * Both listeners are built during field initialisation with a reference to this helper, before
	 * the constructor body runs. Any field of this helper that they read in their own constructors
	 * is therefore still null.
	 */
	OnAchievementUpdatedListener updateListener = new AchievementUpdateListener(this);
	
	OnAchievementLoadedListener loadListener = new AchievementLoadedListener(this);
	
	/**
	 * The social, game and user references are fetched once here. Saved statuses are later keyed
	 * by this cached user's uid, which is not refreshed.
	 */
	AchievementHelper(Activity activity, AYPLUS ayplus) {
		this.activity = activity;
		this.ayplus = ayplus;
		this.social = ayplus.getSocialInstance();
		this.game = ayplus.getGameInstance();
		
		this.currentUser = ayplus.getCurrentUser();
	}
	
	
	/**
	 * Returns an id only for 3x3, 4x4, 5x5 or 6x6. Any other pair, including a non-square one such
	 * as 4x5, yields null.
	 */
	private static String achievementId(int maxRowIndex, int maxColIndex) {
		return (maxRowIndex == 3 && maxColIndex == 3)
				? "A72uU0aPF8jHKlz" 
				: (maxRowIndex == 4 && maxColIndex == 4)
						? "A3Jd9WfBPWsxsjm" 
						: (maxRowIndex == 5 && maxColIndex == 5)
								? "AuwjIpM6uZR0CKA" 
								: (maxRowIndex == 6 && maxColIndex == 6)
									? "AW8WMXd5K9cLzHu"
									: null;
	}

	/**
	 * True only when the status last saved for this size and the cached user equals 2.
	 */
	boolean isUnlocked(int maxRowIndex, int maxColIndex) {
		int status = PuzzleConfig.getAchievementStatus(activity,
				achievementId(maxRowIndex, maxColIndex), currentUser.getUid());
		return status == 2;
	}
	
	/**
	 * Opens the achievement screen, then starts a load through loadListener so the saved statuses
	 * get refreshed.
	 */
	final void showAchievements() {
		if (game != null) {
			game.launchAchievements();
			
			loadAchievements();
		} else {
			Logger.warn(TAG, "no game instance");
		}
	}
	
	final void unlockAchievement(int maxRowIndex, int maxColIndex) {
		try {
			// The log line asks the service for its current user rather than using the cached one.
			// Any exception in this block is logged and swallowed.
			Logger.debug(TAG, "submit unlock achievement " + maxRowIndex + ", " + maxColIndex + ", " + ayplus.getCurrentUser().getName());
			
			if (game != null) {
				game.unlockAchievementAsync(updateListener,
						achievementId(maxRowIndex, maxColIndex));
			} else {
				Logger.warn(TAG, "no game instance");
			}
		} catch (Exception e) {
			Logger.warn(TAG, "unlock achievement Exception" + e);
			e.printStackTrace();
		}
	}
	
	/**
	 * Same as loadAchievements, except that the caller supplies the listener that receives the
	 * result.
	 */
	final void requestAchievements(OnAchievementLoadedListener requestLoadListener) {
		try {
			if (game != null) {
				game.loadAchievement(requestLoadListener);
			} else {
				Logger.warn(TAG, "no game instance");
			}
		} catch (Exception e) {
			Logger.warn(TAG, "load achievement Exception");
			e.printStackTrace();
		}
	}
	
	/**
	 * Synchronized, so two result callbacks on this helper run one after the other. A result of 0
	 * saves every achievement's current status under its id and the cached uid, then returns true.
	 * Any other result saves nothing, shows a failure toast and returns false.
	 */
	final synchronized boolean handleLoadResult(int result, AchievementCollection reult) {
		boolean loadSuccess = true;
		Logger.debug(TAG, "handle achievement loaded result " + result + ", " + reult);
		if(result == 0) {
			for(int i = 0; i < reult.getCount(); i++) {
				Achievement achievement = reult.get(i);
				Logger.debug(TAG, "achievement #" + i 
						+ "\n id=" + achievement.getId() 
						+ "\n name=" + achievement.getName() 
						+ "\n desc=" + achievement.getDescription()
						+ "\n display icon=" + achievement.getDisplayIconUrl()
						+ "\n unlock icon=" + achievement.getUnlockIconUrl()
						+ "\n type=" + achievement.getType()
						+ "\n status=" + achievement.getCurrentStatus()
						+ "\n current count=" + achievement.getCurrentCount()
						+ "\n full count=" + achievement.getFullCount()
						+ "\n request count=" + achievement.getRequestCount()
						+ "\n modify time=" + achievement.getModifiedTime() 
						+ "\n");
				
				int status = achievement.getCurrentStatus();
				PuzzleConfig.saveAchievementStatus(activity, achievement.getId(), currentUser.getUid(), status);
			}
		} else {
			Logger.warn(TAG, "on achievement loaded failed. " + result + ", " + reult);
			DialogUtil.showToast(activity, "load achievement data failed",
					R.drawable.ic_dialog_alert,
					NemoPuzzleActivity.foregroundColor,
					NemoPuzzleActivity.backgroundColor,
					1);
			
			loadSuccess = false;
		}
		
		return loadSuccess;
	}
	
	final void loadAchievements() {
		try {
			if (game != null) {
				game.loadAchievement(loadListener);
			} else {
				Logger.warn(TAG, "no game instance");
			}
		} catch (Exception e) {
			Logger.warn(TAG, "load achievement Exception");
			e.printStackTrace();
		}
	}
	
	/**
	 * Only 5x5 and 6x6 can return true: 5x5 needs 3x3 and 4x4 unlocked, and 6x6 also needs 5x5.
	 * For example, with 3x3 and 4x4 unlocked but not 5x5, (5,5) gives true and (6,6) gives false.
	 * Every other size gives false.
	 */
	final boolean isSizeAvailable(int maxRowIndex, int maxColIndex) {
		boolean ret = false;
		
		boolean achieved33 = isUnlocked(3, 3);
		boolean achieved44 = isUnlocked(4, 4);
		boolean achieved55 = isUnlocked(5, 5);
		
		Logger.debug(TAG, "is achieved 33=" + achieved33 + ", 44=" + achieved44 + ", 55=" + achieved55 + ", " + maxRowIndex + ", " + maxColIndex);
		
		if (maxRowIndex == 5 && maxColIndex == 5) {
			ret = achieved33 && achieved44;
		} else if (maxRowIndex == 6 && maxColIndex == 6) {
			ret = achieved33 && achieved44 && achieved55;
		}
		
		return ret;
	}
	
}
