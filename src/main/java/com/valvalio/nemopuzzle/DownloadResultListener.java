package com.valvalio.nemopuzzle;

/**
 * Result callback.
 */
public interface DownloadResultListener {

    /**
     * Notify the download result.
     * 
     * @param success Download complete or fail
     * @param errorId Error message of download fail
     */
    void onResult(boolean success, int errorId);
}
