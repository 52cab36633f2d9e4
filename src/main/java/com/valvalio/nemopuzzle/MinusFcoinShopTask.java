/*
 * MinusFcoinTask posts this when the balance drops below 20, to resynchronize the activity's coin
 * timer on the UI thread.
 */
package com.valvalio.nemopuzzle;

final class MinusFcoinShopTask implements Runnable
{
   MinusFcoinShopTask(final MinusFcoinTask task)
   {
      this.task = task;
   }
   
   private final MinusFcoinTask task;
   
   @Override
   public final void run()
   {
      task.activity.syncFcoinTimer();
   }
}
