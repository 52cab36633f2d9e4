/*
 * Second splash stage: hides the first image, shows the second, and schedules SplashCloseTask on
 * the activity's handler to run 1000 ms later. Without a handler, the close step is not scheduled
 * and splashPending is left as it was.
 */
package com.valvalio.nemopuzzle;

import android.widget.ImageView;

final class SplashSwitchTask implements Runnable
{
   SplashSwitchTask(final NemoPuzzleActivity a, final ImageView iv, final ImageView iv2)
   {
      activity = a;
      firstView = iv;
      secondView = iv2;
   }
   
   /**
    * Package-visible so that SplashCloseTask can reach the activity.
    */
   final NemoPuzzleActivity activity;
   private final ImageView firstView;
   private final ImageView secondView;
   
   @Override
   public final void run()
   {
      Logger.debug(NemoPuzzleActivity.TAG, "show splash 2");
      firstView.setVisibility(ImageView.INVISIBLE);
      secondView.setVisibility(ImageView.VISIBLE);
      
      if (activity.handler != null)
      {
         activity.handler.postDelayed(new SplashCloseTask(this), 1000);
      }
   }
}
