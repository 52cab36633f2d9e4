/*
 * Completes a record post that had to wait for SNS login. On code 0 it posts the stored bundle
 * through the puzzle view, if there is one, then reloads achievements and downloads and refreshes
 * billing, the SNS layout and the coin count. Any other code is logged and passed to
 * onTextPostResult as the post result.
 */
package com.valvalio.nemopuzzle;

import android.os.Bundle;

import com.valvalio.ayplus.social.AYPLUSSocialResultListener;

final class PostLoginResultListener implements AYPLUSSocialResultListener
{
   PostLoginResultListener(final NemoPuzzleHandler handler, final Bundle bundle)
   {
      this.handler = handler;
      this.bundle = bundle;
   }
   
   private final NemoPuzzleHandler handler;
   /**
    * The same bundle the handler received, so the post keeps the options chosen before login.
    */
   private final Bundle bundle;
   
   @Override
   public final void socialResult(final int sns, final int code, final Object obj)
   {
      if (code == 0)
      {
         if (handler.activity.puzzleView != null)
         {
            handler.activity.puzzleView.postRecord(handler.activity, bundle);
         }
         handler.activity.loadAchievementAndDownload();
         handler.activity.checkBilling();
         
         handler.activity.refreshSnsLayout();
         NemoPuzzleActivity.refreshFcoin(handler.activity);
      }
      else
      {
         Logger.warn(NemoPuzzleActivity.TAG, "can not post because login fail");
         handler.activity.onTextPostResult(code);
      }
   }
}
