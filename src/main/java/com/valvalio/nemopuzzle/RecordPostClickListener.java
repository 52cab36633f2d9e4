/*
 * Posts the finished record from the record dialog. It marks the activity's pendingBundle to
 * upload the image with custom content and copies in the message field text. It then turns
 * messages off, sends the bundle through the puzzle view and disables the post button, leaving the
 * dialog open. Nothing happens when puzzleView is null.
 */
package com.valvalio.nemopuzzle;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

final class RecordPostClickListener implements View.OnClickListener
{
   RecordPostClickListener(final NemoPuzzleHandler handler)
   {
      this.handler = handler;
   }
   
   private final NemoPuzzleHandler handler;
   
   @Override
   public final void onClick(final View v)
   {
      if (handler.activity.puzzleView != null)
      {
         final CheckBox editText = (CheckBox)handler.activity.recordDialogAlt.findViewById(R.id.nemopuzzle_record_edit_message_cb);
         
         // Both flags are set even when the check box or the message field is missing.
         handler.activity.pendingBundle.putBoolean("RECORD_UPLOAD_IMAGE", true);
         handler.activity.pendingBundle.putBoolean("RECORD_CUSTOM_CONTENT", true);
         
         if (editText != null)
         {
            editText.isChecked();
            
            if (handler.activity.inputText != null)
            {
               // The text is copied whenever both the check box and the field were found.
               final String msg = handler.activity.inputText.getText().toString();
               
               if (msg != null)
               {
                  handler.activity.pendingBundle.putString("RECORD_POST_CONTENT", msg);
               }
               else
               {
                  Logger.warn(NemoPuzzleActivity.TAG, "edit message null");
               }
            }
         }
         else
         {
            Logger.warn(NemoPuzzleActivity.TAG, "Can not find check box edit!");
         }
         
         // allowMessages is cleared before sending, just as the cancel button clears it.
         handler.activity.allowMessages = false;
         handler.activity.puzzleView.sendToActivity(handler.activity.pendingBundle);
         
         // The dialog has already been shown, so getButton returns the real positive button here.
         final Button postButton = handler.activity.recordDialogAlt.getButton(AlertDialog.BUTTON_POSITIVE);
         postButton.setEnabled(false);
      }
   }
}
