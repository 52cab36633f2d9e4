/*
 * Dispatches the puzzle activity's UI messages by their what code. The messages cover
 * leaderboards, achievements, the post-record dialog and its posting flow, numbered managed
 * dialogs, loading the next image, the update checker, coin refreshes and the billing dialog.
 * Several cases dismiss any previous dialog, build a new one through a static factory on the
 * activity, show it, and then wire listeners. Those listeners are given this handler and reach the
 * activity through it. Unknown codes are logged, and every message is then passed on to the base
 * Handler.
 */
package com.valvalio.nemopuzzle;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

final class NemoPuzzleHandler extends Handler
{
   /**
    * The no-argument Handler constructor binds to the Looper of the thread that creates it, so
    * this handler must be created on a thread that has one, normally the UI thread.
    */
   NemoPuzzleHandler(final NemoPuzzleActivity a)
   {
      activity = a;
   }
   
   /**
    * Package-visible so that listeners built here can reach the activity through the handler: the
    * record post and cancel listeners, the login result listener and the like-dialog task.
    */
   final NemoPuzzleActivity activity;
   
   @Override
   public final void handleMessage(final Message msg)
   {
      switch (msg.what)
      {
      case 9527:
         NemoPuzzleActivity.showAllLeaderboards();
         break;
         
      case 9528:
         
         // The previous post dialog is dismissed and managed dialog 1 removed before the
         // replacement is built, so the field only ever refers to the fresh dialog.
         if (activity.recordDialogAlt != null)
         {
            activity.recordDialogAlt.dismiss();
            activity.removeDialog(1);
         }
         
         activity.recordDialogAlt = NemoPuzzleActivity.createPostRecordDialog(activity);
         
         if (activity.recordDialogAlt == null)
         {
            Logger.warn(NemoPuzzleActivity.TAG, "Post dialog null");
         }
         else
         {
            activity.recordDialogAlt.setOnDismissListener(activity.dismissListenerD);
            activity.recordDialogAlt.show();
            
            // Views and buttons are looked up after show(), because an AlertDialog creates its
            // content and buttons when it is first shown.
            activity.shareCheckBox = (CheckBox)activity.recordDialogAlt.findViewById(R.id.nemopuzzle_record_edit_message_cb);
            
            if (activity.shareCheckBox != null)
            {
               activity.shareCheckBox.setOnCheckedChangeListener(activity.checkedChangeListener);
            }
            
            activity.inputText = (EditText)activity.recordDialogAlt.findViewById(R.id.nemopuzzle_et_record_post_message_edit);
            
            if (activity.inputText != null)
            {
               activity.inputText.setVisibility(View.VISIBLE);
               // The field starts disabled, and EditMessageCheckListener enables it when the share
               // box is ticked.
               activity.inputText.setEnabled(false);
               
               String txt = null;
               
               if (activity.puzzleView != null)
               {
                  // The puzzle view composes the prefilled message. If none is produced, the field
                  // keeps its layout text.
                  txt = activity.puzzleView.composeRecordMessage(activity);
               }
               else
               {
                  Logger.warn(NemoPuzzleActivity.TAG, "Edit message but puzzle view is null");
               }
               
               if (txt != null)
               {
                  activity.inputText.setText(txt);
               }
               else
               {
                  Logger.warn(NemoPuzzleActivity.TAG, "Edit message but text is null");
               }
            }
            else
            {
               Logger.warn(NemoPuzzleActivity.TAG, "Edit message obj is null");
            }
            
            final Button postRecordButton = activity.recordDialogAlt.getButton(AlertDialog.BUTTON_POSITIVE);
            final Button cancelRecordButton = activity.recordDialogAlt.getButton(AlertDialog.BUTTON_NEGATIVE);
            
            TextView tvrt = (TextView)activity.recordDialogAlt.findViewById(R.id.nemopuzzle_this_record_label);
            
            if (tvrt != null)
            {
               tvrt.setVisibility(View.VISIBLE);
               Logger.debug(NemoPuzzleActivity.TAG, "Your Record " + activity.puzzleView.getUsedTime());
               // The label shows the current user's name, a localized phrase and the used time
               // formatted by RecordTable.
               tvrt.setText(NemoPuzzleActivity.accountSdk.getCurrentUser().getName() + ", "
                     + activity.getResources().getString(R.string.nemopuzzle_record_str_your_this_time) + " "
                     + RecordTable.formatTime(activity.puzzleView.getUsedTime()));
            }
            
            if (postRecordButton != null)
            {
               // Setting a click listener directly on an AlertDialog button replaces the dialog's
               // own handling, so a click on either button no longer dismisses the dialog by
               // itself.
               postRecordButton.setLayoutParams(activity.fullWidthParams);
               postRecordButton.setOnClickListener(new RecordPostClickListener(this));
            }
            
            if (cancelRecordButton != null)
            {
               cancelRecordButton.setLayoutParams(activity.fullWidthParams);
               cancelRecordButton.setOnClickListener(new RecordCancelClickListener(this));
            }
         }
         
         break;
         
      case 9529:
         activity.showDialog(2);
         // Reset is wired after show(), when the dialog's buttons exist.
         NemoPuzzleActivity.switchRecordDialogButtons(activity, null);
         break;
         
      case 9530:
         // Cases 9530, 9531, 9536 and 9537 only show the managed dialog with the matching id.
         activity.showDialog(3);
         break;
         
      case 9531:
         activity.showDialog(4);
         break;
         
      case 9534:
         if (activity.puzzleView != null)
         {
            // The message data carries the post options, such as RECORD_POST_TO_PAGE, and the same
            // bundle is passed on to posting or login.
            final Bundle bundle = msg.getData();
            
            if (activity.trackingEnabled)
            {
               // Tracking happens only when trackingEnabled is set. A page post is tracked as "FB"
               // for sdkVersion 0 or 1 and as "TencentWeibo" for any other version.
               if (NemoPuzzleActivity.sdkVersion == 0 || NemoPuzzleActivity.sdkVersion == 1)
               {
                  if (bundle != null && bundle.getBoolean("RECORD_POST_TO_PAGE"))
                  {
                     activity.tracker.a("SNS", "PostToPage", "FB");
                  }
               }
               else if (bundle.getBoolean("RECORD_POST_TO_PAGE"))
               {
                  activity.tracker.a("SNS", "PostToPage", "TencentWeibo");
               }
            }
            
            // The loading dialog is shown before either posting or logging in, and it is not
            // dismissed in this handler.
            NemoPuzzleActivity.showLoadingDialog(activity, (String)activity.getResources().getText(R.string.nemopuzzle_msg_posting));
            
            if (NemoPuzzleActivity.socialSdk != null)
            {
               // With a valid session the record is posted at once. Otherwise login runs first,
               // and PostLoginResultListener posts the same bundle if login succeeds.
               if (NemoPuzzleActivity.socialSdk.isSessionValid(activity.getApplicationContext()))
               {
                  activity.puzzleView.postRecord(activity, bundle);
               }
               else
               {
                  NemoPuzzleActivity.socialSdk.login(activity, NemoPuzzleActivity.loginData, new PostLoginResultListener(this, bundle));
               }
            }
         }
         break;
         
      case 9536:
         activity.showDialog(5);
         break;
         
      case 9537:
         activity.showDialog(6);
         break;
         
      case 9538:
         if (activity.handler != null)
         {
            // The like dialog is built in a posted runnable rather than inline, so it runs on a
            // later pass through this handler's queue.
            activity.handler.post(new ShowLikeDialogTask(this));
         }
         
         break;
         
      case 9539:
      {
         // Dismisses any payment dialog that is showing, builds the SNS login confirmation dialog
         // from the message data and shows it as non-cancelable. Control then continues into case
         // 9533, so the next image load is attempted as well.
         final Bundle data = msg.getData();
         
         if (activity.paymentDialog != null && activity.paymentDialog.isShowing())
         {
            NemoPuzzleActivity.dismissPaymentDialog(activity);
         }
         
         activity.paymentDialog = NemoPuzzleActivity.createSnsLoginConfirmDialog(activity, data);
         
         if (activity.paymentDialog != null)
         {
            activity.paymentDialog.setCancelable(false);
            activity.paymentDialog.show();
            activity.paymentDialog.setOnDismissListener(activity.dismissListenerB);
         }
         else
         {
            Logger.warn(NemoPuzzleActivity.TAG, "sns login cnf dialog null");
         }
      }
      // falls through to load the next image
         
      case 9533:
         // The next image is loaded only for puzzle types 0, 3, 4 and -1. Because of the
         // short-circuit, loadNextImage is not called for any other type.
         if (activity.puzzleView != null && activity.puzzleSettings != null)
         {
            final int result = activity.puzzleView.getPuzzleType();
            final int ps = activity.puzzleSettings.getImageSource();
            // The two values are joined without a separator, so type 0 with source 2 logs as "02".
            Logger.debug(NemoPuzzleActivity.TAG, "load next image " + result + ps);
            
            if ((result == 0 || result == 3 || result == 4 || result == -1)
                  && !activity.puzzleView.loadNextImage((Context)activity, activity.puzzleSettings))
            {
               // When loading fails, the hint toast matches image source 2, 1 or 5, and any other
               // source is only logged.
               if (ps == 2)
               {
                  activity.showHintToast(2);
               }
               else if (ps == 1)
               {
                  activity.showHintToast(1);
               }
               else if (ps == 5)
               {
                  activity.showHintToast(5);
               }
               else
               {
                  Logger.warn(NemoPuzzleActivity.TAG, "load next image unknonw image source " + ps);
               }
            }
         }
         break;
         
      case 9540:
         if (activity.achievementManager != null)
         {
            activity.achievementManager.showAchievements();
         }
         
         break;
         
      case 9544:
         // Cases 9544 to 9550 forward to the update checker, and each logs its own code when there
         // is no checker.
         if (activity.updateChecker != null)
         {
            activity.updateChecker.showUpdateDialog();
         }
         else
         {
            Logger.warn(NemoPuzzleActivity.TAG, "Can not handle 9544");
         }
         
         break;
         
      case 9545:
         if (activity.updateChecker != null)
         {
            activity.updateChecker.onDownloadStarted();
         }
         else
         {
            Logger.warn(NemoPuzzleActivity.TAG, "Can not handle 9545");
         }
         
         break;
         
      case 9546:
         if (activity.updateChecker != null)
         {
            // The whole message is passed on, so the progress values travel in it.
            activity.updateChecker.updateDownloadProgress(msg);
         }
         else
         {
            Logger.warn(NemoPuzzleActivity.TAG, "Can not handle 9546");
         }
         
         break;
         
      case 9547:
         if (activity.updateChecker != null)
         {
            activity.updateChecker.onDownloadSucceeded();
         }
         else
         {
            Logger.warn(NemoPuzzleActivity.TAG, "Can not handle 9547");
         }
         
         break;
         
      case 9548:
         if (activity.updateChecker != null)
         {
            activity.updateChecker.onDownloadFailed();
         }
         else
         {
            Logger.warn(NemoPuzzleActivity.TAG, "Can not handle 9548");
         }
         
         break;
         
      case 9549:
         if (activity.updateChecker != null)
         {
            activity.updateChecker.showCheckDialog();
         }
         else
         {
            Logger.warn(NemoPuzzleActivity.TAG, "Can not handle 9549");
         }
         
         break;
         
      case 9550:
         if (activity.updateChecker != null)
         {
            activity.updateChecker.removeCheckDialog();
         }
         else
         {
            Logger.warn(NemoPuzzleActivity.TAG, "Can not handle 9550");
         }
         
         break;
         
      case 9563:
         // Coin messages are ignored until fcoinImageText exists. arg1 carries the coin count, and
         // arg2 is passed on unchanged.
         if (activity.fcoinImageText == null)
         {
            break;
         }
         {
            final int fcoin = msg.arg1;
            final int sns = msg.arg2;
            activity.scheduleFcoinRefresh(fcoin, sns);
            break;
         }
         
      case 9564:
         if (activity.fcoinImageText == null)
         {
            break;
         }
         {
            final int fcoin = msg.arg1;
            final int sns = msg.arg2;
            // Same as case 9563, but schedules the SNS refresh instead.
            activity.scheduleSnsRefresh(fcoin, sns);
            break;
         }
         
      case 9572:
         // Any showing billing dialog is dismissed and managed dialog 21 removed before a new one
         // is created.
         if (activity.billingDialog != null && activity.billingDialog.isShowing())
         {
            activity.billingDialog.dismiss();
            activity.removeDialog(21);
         }
         
         activity.billingDialog = NemoPuzzleActivity.createBillingDialog(activity);
         
         if (activity.billingDialog != null)
         {
            if (activity.puzzleView != null && activity.puzzleSettings.getImageSource() == 2)
            {
               Logger.verbose(NemoPuzzleActivity.TAG, "Create dialog state " + activity.puzzleView.getPuzzleType());
               // The sensor is disabled before the dialog is shown, but only when the image source
               // is 2.
               activity.disableSensor();
            }
            
            activity.billingDialog.show();
            
            // The neutral button is fetched after show(), because AlertDialog buttons exist only
            // once the dialog is shown. It is given spareClickListener2.
            Button restore = activity.billingDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
            
            if (restore != null)
            {
               Logger.verbose(NemoPuzzleActivity.TAG, "billing dialog get restore btn");
               restore.setOnClickListener(activity.spareClickListener2);
            }
         }
         else
         {
            Logger.warn(NemoPuzzleActivity.TAG, "Create billing dialog failed");
         }
         
         break;
         
      default:
         Logger.info(NemoPuzzleActivity.TAG, "Unknown message " + msg.what);
         break;
      }
      
      // Runs for every message, handled or not. The base Handler.handleMessage does nothing by
      // default.
      super.handleMessage(msg);
   }
}
