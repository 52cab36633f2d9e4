/*
 * Receives the outcome of an achievement update and either saves the new status locally or logs a
 * warning, usually with a long alert toast. A nonzero code is handled without reading the result.
 * Code zero with a nonzero error code is matched against a table of known errors. The activity and
 * current user are read from the AchievementHelper passed in, so both must be set on it before a
 * result arrives.
 */
package com.valvalio.nemopuzzle;

import android.widget.Toast;

import com.valvalio.ayplus.game.achievement.OnAchievementUpdatedListener;
import com.valvalio.ayplus.game.achievement.UserAchievementResult;

final class AchievementUpdateListener implements OnAchievementUpdatedListener
{
   AchievementUpdateListener(final AchievementHelper owner)
   {
      this.owner = owner;
   }
   
   /**
    * Supplies the activity used for saving preferences and showing toasts, and the current user
    * whose uid keys the saved status.
    */
   private final AchievementHelper owner;
   
   @Override
   public final void onAchievementUpdated(final int code, final UserAchievementResult result)
   {
      Logger.debug(AchievementHelper.TAG, "on achievement updated " + code + ", " + result);
      
      if (code == 0)
      {
         final int error = result.getErrorCode();
         
         if (error == 0)
         {
            Logger.debug(AchievementHelper.TAG, "on achievement updated success! " + code + ", " + result);
            // The status is stored under both the achievement id and the user uid, so each user
            // keeps a separate status for each achievement.
            PuzzleConfig.saveAchievementStatus(owner.activity, result.getAchievementId(), owner.currentUser.getUid(),
                                               result.getCurrentStatus());
            // update success.
         }
         else
         {
            // msg stays null for any error value not listed below, and the warning then logs
            // "null" next to the raw number.
            String msg = null;
            
            if (error == -6)
            {
               msg = "[Count]Not need chage!";
            }
            else if (error == -5)
            {
               msg = "[Count]Out of range!";
            }
            else if (error == -2)
            {
               msg = "[Stuas]Hide, can not change!";
            }
            else if (error == -7)
            {
               msg = "Invalid function call!";
            }
            else if (error == -1)
            {
               msg = "Not found achievement!";
            }
            else if (error == -4)
            {
               msg = "[Staus]Not need chage!";
            }
            else if (error == -3)
            {
               msg = "[Staus]Out of range!";
            }
            
            Logger.warn(AchievementHelper.TAG, "on achievement updated error. " + msg + ", " + error);
            // invalid value.
            // or no need to do it again
            // or achievement is hiding
            // or ...
            
            if (error != -6 && error != -4)
            {
               // Errors -6 and -4 are only logged. Every other error, including values missing
               // from the table, raises the toast. For example, -5 shows the toast and -6 does
               // not.
               DialogUtil.showToast(owner.activity, "on achievement updated error", R.drawable.ic_dialog_alert,
                                    NemoPuzzleActivity.foregroundColor, NemoPuzzleActivity.backgroundColor, Toast.LENGTH_LONG);
            }
         }
      }
      else
      {
         // When the code is nonzero, the error table is skipped and this branch shows the failure
         // toast each time.
         Logger.warn(AchievementHelper.TAG, "on achievement updated failed. " + code + ", " + result);
         // The operation was unsuccessful.
         DialogUtil.showToast(owner.activity, "on achievement updated failed", R.drawable.ic_dialog_alert,
                              NemoPuzzleActivity.foregroundColor, NemoPuzzleActivity.backgroundColor, Toast.LENGTH_LONG);
      }
   }
}
