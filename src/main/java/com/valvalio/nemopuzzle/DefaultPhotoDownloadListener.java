/*
 * Updates the activity's default-photo views and the puzzle view when a default photo download
 * ends or reports progress. This work happens only while the image source is 0; otherwise the
 * result is just logged. On success, states 0, 3, -1 and 4 reinitialize the puzzle view, and
 * states 1 and 2 update the photo in place. A texture failure while the view still measures 0 by 0
 * is only logged. Any other texture failure clears the cache and the stored default-photo
 * preference. A result that is not a success either shows the downloading views or toasts the
 * message resource.
 */
package com.valvalio.nemopuzzle;

import android.view.View;
import android.widget.Toast;

final class DefaultPhotoDownloadListener implements DownloadResultListener
{
   DefaultPhotoDownloadListener(final NemoPuzzleActivity a, final boolean reload)
   {
      activity = a;
      this.reload = reload;
   }

   private final NemoPuzzleActivity activity;
   /**
    * Passed to puzzleView.initialize in state 0 to decide whether the image is reloaded.
    */
   private final boolean reload;

   @Override
   public final void onResult(final boolean suc, final int msgId)
   {
      // Logs the milliseconds since defaultPhotoStartTime at error level, whatever the outcome.
      Logger.error(NemoPuzzleActivity.TAG, "init download default photo " + (System.currentTimeMillis() - activity.defaultPhotoStartTime));

      final boolean photoFront = activity.puzzleSettings.getImageSource() == 0;
      Logger.debug(NemoPuzzleActivity.TAG, "download default photo result " + suc + ", " + msgId + ", " + activity.getGameState() + ", " + photoFront);

      if (photoFront)
      {
         // The reload button is re-enabled for every result that arrives while the photo source is
         // in front, whether it succeeded or failed.
         activity.defaultReloadButton.setEnabled(true);

         if (suc)
         {
            activity.setDefaultPhotoViews(View.GONE, View.GONE, View.INVISIBLE, -1, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, true, 0);
            final int gameState = activity.getGameState();
            boolean textureOk = false;

            if (gameState == 0)
            {
               activity.puzzleSettings.getImagePath();
               PuzzleConfig.getImagePath(activity, 0);

               Logger.verbose(NemoPuzzleActivity.TAG, "download default photo changed " + reload);
               // In state 0 the reload flag chosen at construction is used unchanged.
               textureOk = activity.puzzleView.initialize(reload);
            }
            else if (gameState == 3 || gameState == -1 || gameState == 4)
            {
               final String defaultPath = activity.puzzleSettings.getImagePath();
               final String localPath = PuzzleConfig.getImagePath(activity, 0);

               // Reload is needed when either path is blank or the two paths differ. Case is
               // ignored, so "A.jpg" and "a.JPG" count as equal and give false.
               boolean reloadPath = false;

               if (DialogUtil.isBlank(defaultPath) || DialogUtil.isBlank(localPath))
               {
                  reloadPath = true;
               }
               else
               {
                  reloadPath = !defaultPath.equalsIgnoreCase(localPath);
               }

               Logger.verbose(NemoPuzzleActivity.TAG, "download default photo reload " + reloadPath);
               textureOk = activity.puzzleView.initialize(reloadPath);
            }
            else if (gameState == 1 || gameState == 2)
            {
               // States 1 and 2 update the photo in place, and the start button is not shown for them
               // below.
               Logger.verbose(NemoPuzzleActivity.TAG, "download default photo update init");
               textureOk = activity.puzzleView.updateDefaultPhoto();
            }
            else
            {
               Logger.warn(NemoPuzzleActivity.TAG, "init download default photo failed. unknown state " + gameState);
            }

            if (textureOk)
            {
               if (gameState != 1 && gameState != 2)
               {
                  activity.puzzleView.setStartButtonVisibility(View.VISIBLE);
               }
            }
            else if (!textureOk && activity.puzzleView.getWidth() == 0 && activity.puzzleView.getHeight() == 0)
            {
               // Reached when the texture failed and the view is still 0 by 0, meaning it has not
               // been laid out yet. Unlike the branch below, nothing is reset here.
               Logger.warn(NemoPuzzleActivity.TAG, "init download default photo failed. wait for onSizeChanged");
            }
            else
            {
               Logger.warn(NemoPuzzleActivity.TAG, "init download default photo failed. load image failed " + gameState + ", " + activity.puzzleSettings.getImagePath());
               // Clears the cache and the stored default-photo preference. The views then take the
               // same settings as the download-failure branch below, except that the fourth
               // argument is 0 instead of -1.
               DialogUtil.deleteCache(activity, null);
               PuzzleConfig.removeDefaultPhotoPreference(activity);
               activity.setDefaultPhotoViews(View.VISIBLE, View.GONE, View.INVISIBLE, 0, View.INVISIBLE, View.INVISIBLE, View.VISIBLE, true, 4);
            }
         }
         else
         {
            // suc false with the downloading message id means the download is still in progress.
            // Any other id is a real failure, and its string is shown in the toast.
            if (msgId == R.string.nemopuzzle_msg_downloading)
            {
               Logger.info(NemoPuzzleActivity.TAG, "init download default photo executing");
               activity.setDefaultPhotoViews(View.VISIBLE, View.VISIBLE, View.VISIBLE, -1, View.VISIBLE, View.VISIBLE, View.GONE, true, 4);
            }
            else
            {
               Logger.warn(NemoPuzzleActivity.TAG, "init download default photo failed");
               DialogUtil.showToast(activity, activity.getResources().getString(msgId), R.drawable.ic_dialog_alert, NemoPuzzleActivity.foregroundColor,
                                    NemoPuzzleActivity.backgroundColor, Toast.LENGTH_LONG);
               activity.setDefaultPhotoViews(View.VISIBLE, View.GONE, View.INVISIBLE, -1, View.INVISIBLE, View.INVISIBLE, View.VISIBLE, true, 4);
            }
         }
      }
      else
      {
         Logger.debug(NemoPuzzleActivity.TAG, "download default photo result in backgroud");
      }
   }
}
