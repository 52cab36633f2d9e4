/*
 * Worker thread that downloads one URL through BitmapLoader.downloadBitmap and hands the result to
 * its callback, with success meaning a non-null bitmap.
 */
package com.valvalio.nemopuzzle;

import android.graphics.Bitmap;

/**
 * 下載圖片執行緒
 *
 */
final class BitmapDownloadThread extends Thread {
    private final String url;
    private final BitmapCallback listener;

    BitmapDownloadThread(final String _url, final BitmapCallback _listener) {
        this.url = _url;
        this.listener = _listener;
    }

    @Override
    public final void run() {
        Bitmap img = BitmapLoader.downloadBitmap(this.url);
        if (null != this.listener) {
            // The callback runs on this worker thread, not on the thread that started it.
            this.listener.onBitmapLoaded(null != img, img);
        } else {
            Logger.info(BitmapLoader.TAG, "Async download listener null");
        }
    }
}
