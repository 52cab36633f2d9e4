/*
 * Adds coins through the account SDK, then posts UI work back with runOnUiThread. The count is
 * read before and after the update, and the later count is passed to AddFcoinResultTask for
 * display. With mod 4 and a later count of at least 20, AddFcoinShopTask is queued first to stop
 * the coin timer.
 */
package com.valvalio.nemopuzzle;

final class AddFcoinTask implements Runnable
{
   AddFcoinTask(final NemoPuzzleActivity a, final int amount, final int mod)
   {
      activity = a;
      this.amount = amount;
      this.mod = mod;
   }
   
   /**
    * Package-visible so that the result task and the shop task can reach the activity.
    */
   final NemoPuzzleActivity activity;
   private final int amount;
   private final int mod;
   
   @Override
   public final void run()
   {
      final int current = activity.getFcoinCount();
      Logger.info(NemoPuzzleActivity.TAG, "Add Fcoin " + amount + ", current " + current + ", mod " + mod);
      
      if (NemoPuzzleActivity.accountSdk != null)
      {
         // With no accountSdk nothing is added, and the result task still shows the unchanged
         // count.
         NemoPuzzleActivity.accountSdk.updateVcs(mod, amount);
      }
      
      final int result = activity.getFcoinCount();
      Logger.info(NemoPuzzleActivity.TAG, "Add Fcoin result " + result);
      
      if (mod == 4 && result >= 20)
      {
         // This is queued before the result task, so the timer is stopped before the icon is
         // refreshed.
         activity.runOnUiThread(new AddFcoinShopTask(this));
      }
      
      activity.runOnUiThread(new AddFcoinResultTask(this, result));
   }
}
