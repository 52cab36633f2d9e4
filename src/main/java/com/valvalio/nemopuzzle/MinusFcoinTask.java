/*
 * Deducts coins through the account SDK, then posts UI work back with runOnUiThread, mirroring
 * AddFcoinTask. The timer sync is queued for any mod when the later count is below 20. For
 * example, a later count of 15 queues it and a count of 20 does not.
 */
package com.valvalio.nemopuzzle;

final class MinusFcoinTask implements Runnable
{
   MinusFcoinTask(final NemoPuzzleActivity a, final int amount, final int mod)
   {
      activity = a;
      this.amount = amount;
      this.mod = mod;
   }
   
   final NemoPuzzleActivity activity;
   private final int amount;
   private final int mod;
   
   @Override
   public final void run()
   {
      final int current = activity.getFcoinCount();
      Logger.info(NemoPuzzleActivity.TAG, "Minus Fcoin " + amount + ", current " + current + ", mod " + mod);
      
      if (NemoPuzzleActivity.accountSdk != null)
      {
         // The amount is negated, so one SDK call serves both adding and deducting coins.
         NemoPuzzleActivity.accountSdk.updateVcs(mod, -amount);
      }
      
      final int result = activity.getFcoinCount();
      Logger.info(NemoPuzzleActivity.TAG, "Minus Fcoin result " + result);
      
      if (result < 20)
      {
         activity.runOnUiThread(new MinusFcoinShopTask(this));
      }
      
      activity.runOnUiThread(new MinusFcoinResultTask(this, result));
   }
}
