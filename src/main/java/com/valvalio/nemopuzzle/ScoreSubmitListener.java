/*
 * Logs the result of a leaderboard score submission and changes no state. Status 0 is success.
 * When a result object comes back, the log lists the leaderboard id and, for the life, today and
 * week scopes, the raw value and whether it is new. Any other status is logged as a warning along
 * with whatever info arrived.
 */
package com.valvalio.nemopuzzle;

import com.valvalio.ayplus.game.leaderboard.OnScoreSubmittedListener;
import com.valvalio.ayplus.game.leaderboard.Score.TIME_SCOPE;
import com.valvalio.ayplus.game.leaderboard.UserResultScore;

final class ScoreSubmitListener implements OnScoreSubmittedListener
{
   ScoreSubmitListener(final NemoPuzzleActivity a)
   {
      activity = a;
   }
   
   private final NemoPuzzleActivity activity;
   
   @Override
   public final void onScoreSubmitted(final int status, final UserResultScore info)
   {
      Logger.debug(NemoPuzzleActivity.TAG, "on score submitted " + status + ", " + info);
      
      if (status == 0)
      {
         // A success can arrive without a result object, and that case gets its own log line
         // instead of reading fields from null.
         if (info != null)
         {
            Logger.debug(NemoPuzzleActivity.TAG,
                       "on score submitted \n" + "id=" + info.getLeaderboardId() + "\n" + "life value="
                             + info.getRawValue(TIME_SCOPE.LIFE) + "\n" + "life isnew=" + info.isNew(TIME_SCOPE.LIFE) + "\n"
                             + "today value=" + info.getRawValue(TIME_SCOPE.TODAY) + "\n" + "today isnew="
                             + info.isNew(TIME_SCOPE.TODAY) + "\n" + "week value=" + info.getRawValue(TIME_SCOPE.WEEK) + "\n"
                             + "week isnew=" + info.isNew(TIME_SCOPE.WEEK) + "\n");
         }
         else
         {
            Logger.debug(NemoPuzzleActivity.TAG, "on score submitted success! no result!");
         }
      }
      else
      {
         Logger.warn(NemoPuzzleActivity.TAG, "on score submitted failed. " + status + ", " + info);
         // The operation was unsuccessful.
      }
   }
}
