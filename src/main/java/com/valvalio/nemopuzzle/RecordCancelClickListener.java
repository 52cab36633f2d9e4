package com.valvalio.nemopuzzle;

import android.view.View;

/**
 * Cancel button of the record dialog.
 */
final class RecordCancelClickListener implements View.OnClickListener
{
   RecordCancelClickListener(final NemoPuzzleHandler handler)
   {
      this.handler = handler;
   }
   
   private final NemoPuzzleHandler handler;
   
   @Override
   public final void onClick(final View v)
   {
      // Cancelling also turns messages off, then opens the leaderboard of the board size.
      handler.activity.allowMessages = false;
      NemoPuzzleActivity.showLeaderboard(handler.activity.puzzleView.getColumns(), handler.activity.puzzleView.getRows());
   }
}
