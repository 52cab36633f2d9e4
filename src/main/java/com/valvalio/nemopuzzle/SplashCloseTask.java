/*
 * Last splash step, run one second after SplashSwitchTask. It clears splashPending before calling
 * showSplashMain.
 */
package com.valvalio.nemopuzzle;

final class SplashCloseTask implements Runnable
{
   SplashCloseTask(final SplashSwitchTask task)
   {
      this.task = task;
   }
   
   private final SplashSwitchTask task;
   
   @Override
   public final void run()
   {
      Logger.debug(NemoPuzzleActivity.TAG, "show splash 2 close");
      task.activity.splashPending = false;
      task.activity.showSplashMain();
   }
}
