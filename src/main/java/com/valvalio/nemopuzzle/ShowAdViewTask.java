/*
 * Makes the coin clock view visible once it exists; when the view is still null there is nothing
 * to do.
 */
package com.valvalio.nemopuzzle;

import android.view.View;

final class ShowAdViewTask implements Runnable
{
   ShowAdViewTask(final NemoPuzzleActivity a)
   {
      activity = a;
   }
   
   private final NemoPuzzleActivity activity;
   
   @Override
   public final void run()
   {
      if (activity.fcoinClockView != null)
      {
         activity.fcoinClockView.setVisibility(View.VISIBLE);
      }
   }
}
