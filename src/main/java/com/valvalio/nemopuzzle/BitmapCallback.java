/*
 * Interface for getting a loaded bitmap back; success is false when no bitmap was produced.
 */
package com.valvalio.nemopuzzle;

import android.graphics.Bitmap;

/**
 * 圖片下載/載入回呼介面
 *
 */
public interface BitmapCallback {
    void onBitmapLoaded(final boolean success, final Bitmap bitmap);
}
