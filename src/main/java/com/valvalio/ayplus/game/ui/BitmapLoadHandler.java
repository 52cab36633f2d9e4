/*
 * Runs on the Handler's thread to finish a bitmap download described by a LoadTask. It caches the
 * bitmap, puts it on the views still waiting for that URL (or a placeholder if the download
 * failed), and then frees the task's slot so the loader can start the next queued task.
 */
package com.valvalio.ayplus.game.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.valvalio.ayplus.AyLog;

import java.util.ArrayList;

/**
 * The Handler for downloading the bitmap.
 */
final class BitmapLoadHandler extends Handler {
    final BitmapLoader loader;

    BitmapLoadHandler(BitmapLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Only what == 0 carries a finished LoadTask; other messages are ignored.
        switch (msg.what) {
            case 0:
                // When the loader is disabled, or obj is not a LoadTask, the result is dropped.
                if (this.loader.enabled
                        && ((msg.obj instanceof LoadTask))) {
                    LoadTask loadTask = (LoadTask) msg.obj;
                    boolean flag;
                    if (loadTask.bitmap != null)
                        flag = true;
                    else
                        flag = false;
                    if (flag) {
                        BitmapLoader.cacheBitmap(loadTask.url, loadTask.bitmap);
                        AyLog.info(BitmapLoader.TAG, this.loader.logPrefix + "Bitmap size / bytes: " + loadTask.bitmap.getWidth() + "x" + loadTask.bitmap.getHeight() + " / " + loadTask.bitmap.getRowBytes() * loadTask.bitmap.getHeight());
                    } else {
                        AyLog.debug(BitmapLoader.TAG, this.loader.logPrefix + " url : " + loadTask.url + "Bitmap is null ");
                    }
                    for (ImageView imageView : (ArrayList<ImageView>) loadTask.views) {
                        // Views can be reused for another URL while a download runs, so only views
                        // whose tag still equals this task's URL are updated.
                        if (imageView != null && imageView.getTag() != null && imageView.getTag().equals(loadTask.url)) {
                            if (flag)
                                imageView.setImageBitmap(loadTask.bitmap);
                            else {
                                this.loader.setPlaceholder(imageView, loadTask.type);
                            }
                        }
                    }
                    // Releasing the task from runningTasks before startNextTask lets a queued
                    // request for the same URL start again later.
                    loadTask.views.clear();
                    this.loader.runningTasks.remove(loadTask.url);
                    this.loader.startNextTask();
                    // Clears the task's references so the views and bitmap are not kept alive
                    // through the finished task.
                    loadTask.view = null;
                    loadTask.bitmap = null;
                    loadTask.url = null;
                }
            default:
                break;
        }
    }

}
