/*
 * Keeps the record dialog's message field enabled only while the share check box is ticked, and
 * ignores events from any other button. NemoPuzzleHandler attaches this listener to the check box
 * and starts the field disabled, which keeps the two in step.
 */
package com.valvalio.nemopuzzle;

import android.widget.CompoundButton;

final class EditMessageCheckListener implements CompoundButton.OnCheckedChangeListener
{
   EditMessageCheckListener(final NemoPuzzleActivity a)
   {
      activity = a;
   }
   
   private final NemoPuzzleActivity activity;
   
   @Override
   public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked)
   {
      if (buttonView == activity.shareCheckBox)
      {
         if (isChecked)
         {
            // inputText comes from findViewById and can be null; in that case the change is only
            // logged.
            if (activity.inputText != null)
            {
               activity.inputText.setEnabled(true);
            }
            else
            {
               Logger.warn(NemoPuzzleActivity.TAG, "Edit message obj is null");
            }
         }
         else
         {
            if (activity.inputText != null)
            {
               activity.inputText.setEnabled(false);
            }
            else
            {
               Logger.warn(NemoPuzzleActivity.TAG, "Edit message obj is null");
            }
         }
      }
   }
}
