/*
 * Replaces the like-SNS dialog. A dialog that is still showing is dismissed first, then a new one
 * is built by the activity and shown; a null result is only logged. NemoPuzzleHandler posts this
 * task for message 9538.
 */
package com.valvalio.nemopuzzle;

final class ShowLikeDialogTask implements Runnable
{
   ShowLikeDialogTask(final NemoPuzzleHandler handler)
   {
      this.handler = handler;
   }
   
   private final NemoPuzzleHandler handler;
   
   @Override
   public final void run()
   {
      if (handler.activity.likeSnsDialog != null && handler.activity.likeSnsDialog.isShowing())
      {
         handler.activity.dismissLikeSnsDialog();
      }
      
      handler.activity.likeSnsDialog = handler.activity.createLikeSnsDialog();
      
      if (handler.activity.likeSnsDialog != null)
      {
         handler.activity.likeSnsDialog.show();
      }
      else
      {
         Logger.warn(NemoPuzzleActivity.TAG, "like sns dialog null");
      }
   }
}
