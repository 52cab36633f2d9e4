/*
 * Runs on the UI thread after AddFcoinTask has updated the balance, and puts the count read
 * afterwards into the activity's coin icon and text.
 */
package com.valvalio.nemopuzzle;

final class AddFcoinResultTask implements Runnable
{
   AddFcoinResultTask(final AddFcoinTask task, final int result)
   {
      this.task = task;
      this.result = result;
   }
   
   private final AddFcoinTask task;
   private final int result;
   
   @Override
   public final void run()
   {
      NemoPuzzleActivity.setFcoinIconState(task.activity, result, task.activity.fcoinImageText);
   }
}
