package com.valvalio.nemopuzzle;

import android.graphics.Bitmap;

/**
 * Receives the result of a profile image download.
 */
public interface SnsCallback {

    /**
     * resultCode is 0 with a non-null bitmap, or 1 with a null one.
     */
    void onDownloadResult(int resultCode, Bitmap bmp);

}
