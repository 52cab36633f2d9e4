/*
 * Hides the ad through the shared account SDK for this activity. accountSdk is read without a null
 * check, so it has to be set before this runs.
 */
package com.valvalio.nemopuzzle;

final class HideAdTask implements Runnable
{
   HideAdTask(final NemoPuzzleActivity a)
   {
      activity = a;
   }
   
   private final NemoPuzzleActivity activity;
   
   @Override
   public final void run()
   {
      Logger.verbose(NemoPuzzleActivity.TAG, "onConfigurationChanged run hide");
      NemoPuzzleActivity.accountSdk.hideAd(activity);
   }
}
