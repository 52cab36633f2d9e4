/*
 * Dismiss handler for the activity's dialogs. It reopens message handling, removes managed dialogs
 * 0 and 1, and closes any record dialog. Then, for puzzle types 3 and 0, the image source decides
 * the follow-up: source 2 enables the sensor, sources 1 and 5 show the matching hint toast, and
 * any other source does nothing.
 */
package com.valvalio.nemopuzzle;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnDismissListener {

    final NemoPuzzleActivity activity;

    DialogDismissListener(NemoPuzzleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        activity.allowMessages = true;
        activity.removeDialog(0);
        activity.removeDialog(1);
        if (dialog != null) {
            dialog.dismiss();
        }
        if (activity.recordDialog != null) {
            activity.recordDialog.dismiss();
            // The dialog is dismissed first, then the activity's reference to it is cleared
            // through the static helper.
            NemoPuzzleActivity.clearRecordDialog(activity);
        }
        // allowMessages was set true at the top of this method, so this check passes unless one of
        // the calls in between resets it.
        if (activity.allowMessages) {
            if (activity.puzzleView != null) {

                int status = activity.puzzleView.getPuzzleType();
                if (status == 3 || status == 0) {
                    if (activity.puzzleSettings.getImageSource() == 2) {
                        activity.enableSensor();
                    } else if (activity.puzzleSettings.getImageSource() == 1) {
                        activity.showHintToast(1);
                    }else if (activity.puzzleSettings.getImageSource() == 5) {
                        activity.showHintToast(5);
                    }
                }
            }
        }
    }
}
