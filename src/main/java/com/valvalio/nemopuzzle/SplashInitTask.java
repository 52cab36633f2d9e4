/*
 * Calls initActivityState with the bundle given at construction whenever this runnable runs, after
 * logging the start.
 */
package com.valvalio.nemopuzzle;

import android.os.Bundle;

final class SplashInitTask implements Runnable
{
   SplashInitTask(final NemoPuzzleActivity a, final Bundle b)
   {
      activity = a;
      bundle = b;
   }
   
   private final NemoPuzzleActivity activity;
   private final Bundle bundle;
   
   @Override
   public final void run()
   {
      Logger.debug(NemoPuzzleActivity.TAG, "show splash start init");
      activity.initActivityState(bundle);
   }
}
