/*
 * AddFcoinTask posts this to the UI thread to stop the activity's coin timer once the balance
 * reaches the threshold.
 */
package com.valvalio.nemopuzzle;

final class AddFcoinShopTask implements Runnable
{
   AddFcoinShopTask(final AddFcoinTask task)
   {
      this.task = task;
   }
   
   private final AddFcoinTask task;
   
   @Override
   public final void run()
   {
      task.activity.stopFcoinTimer();
   }
}
