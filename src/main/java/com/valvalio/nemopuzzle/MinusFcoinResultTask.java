/*
 * Runs on the UI thread after MinusFcoinTask and shows the balance that task read after deducting
 * coins in the activity's coin icon and text.
 */
package com.valvalio.nemopuzzle;

final class MinusFcoinResultTask implements Runnable
{
   MinusFcoinResultTask(final MinusFcoinTask task, final int result)
   {
      this.task = task;
      this.result = result;
   }
   
   private final MinusFcoinTask task;
   private final int result;
   
   @Override
   public final void run()
   {
      NemoPuzzleActivity.setFcoinIconState(task.activity, result, task.activity.fcoinImageText);
   }
}
