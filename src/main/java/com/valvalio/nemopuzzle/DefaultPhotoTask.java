/*
 * Downloads the default puzzle photo on a background thread and reports the outcome on the UI
 * thread. download() first asks the server for a JSON reply carrying START, END and URL, retrying
 * on failure. It then reuses a non-empty cached file or streams the image into the cache. Progress
 * is published as 2, 6, 8 and 10, then 10 plus the percentage read, capped at 100, and
 * onProgressUpdate shows it as text. The volatile cancelled flag, set by cancelDownload from
 * another thread, stops both loops. errorResId, startDate, endDate, cacheFile and contentLength
 * are written in the background and read in onPostExecute, which saves the dates and image path
 * and calls the listener.
 */
package com.valvalio.nemopuzzle;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import com.valvalio.common.CacheDirs;

/**
 * The task of the default photo request.
 */
final class DefaultPhotoTask extends AsyncTask<Object, Integer, Boolean> {
    /**
     * Main activity.
     */
    NemoPuzzleActivity activity = null;

    /**
     * Visibility of the download progress/fail message view.
     */
    boolean visible = false;

    /**
     * Progress view.
     */
    TextView progressView = null;

    /**
     * Record if this download task is cancelled from other thread.
     */
    volatile boolean cancelled = false;

    /**
     * Result callback.
     */
    DownloadResultListener listener = null;

    /**
     * User error.
     */
    int errorResId = 0;

    /**
     * Client to download all stuff.
     */
    WebApiClient downloader = null;
    
    /**
     * Preserve the end date if it exists.
     */
    String endDate = null;
    
    /**
     * Preserve the start date if it exists.
     */
    String startDate = null;
    
    /**
     * Preserve the default photo file.
     */
    File cacheFile = null;
    
    /**
     * Preserve the content length.
     */
    int contentLength = 0;
    
    /**
     * The instance of DefaultPhotoLauncher.
     */
    final DefaultPhotoLauncher launcher;

    /**
     * Constructor.
     * 
     * @param context The Android context.
     * @param visible true for the download progress/fail message view.
     * @param listener result callback
     */
    DefaultPhotoTask(DefaultPhotoLauncher launcher, NemoPuzzleActivity context, boolean visible, TextView progressView, DownloadResultListener listener) {
        super();
        
        this.launcher = launcher;
        
        // The launcher is assigned before this check, but the task is unusable without an
        // activity, so construction fails.
        if (context == null) {
            throw new IllegalArgumentException("check default photo task no activity");
        }

        this.activity = context;
        this.visible = visible;

        this.cancelled = false;
        this.listener = listener;
        // Each task owns its own client; cancelDownload closes that client's connection.
        this.downloader = new WebApiClient(context);
        
        this.progressView = progressView;
        // The view is only made visible on request, but its text is reset to 0% whenever a view is
        // given.
        if (this.visible && this.progressView != null) {
            this.progressView.setVisibility(View.VISIBLE);
        }
        if (this.progressView != null) {
            this.progressView.setText("0%");
        }
    }

    /**
     * Download.
     */
    private Boolean download() {
        // Runs on the worker thread and returns true only when a usable image file exists. On
        // false, errorResId holds the message to show.
        Logger.verbose(DefaultPhotoLauncher.TAG, "check default photo task run...");

        // Get the default picture
        String response = null;
        JSONObject json = null;
        // The condition retry >= 0 allows four attempts: at 3, 2, 1 and 0. After the fourth
        // failure retry is -1 and the loop ends.
        int retry = 3;   // retry count
        // The loop ends on cancellation, when attempts run out, or when a response is non-empty. A
        // non-empty reply that fails JSON parsing leaves response non-empty, so it ends without a
        // retry and with json still null.
        while (!cancelled && retry >= 0 && (response == null || response.equals(""))) {
            try {
                publishProgress(new Integer(2));
                response = downloader.fetchDefaultPhoto(launcher.puzzleMode);
                publishProgress(new Integer(6));
                if (response == null || response.equals("")) {
                    retry--;
                    Logger.warn(DefaultPhotoLauncher.TAG, "check default photo task retry " + retry);
                    // If this sleep is interrupted, the generic Exception handler below runs, so
                    // retry is lowered a second time for the same attempt.
                    Thread.sleep(500);
                    continue;
                } else {
                    // Clears any message left by an earlier failed attempt once a non-empty reply
                    // arrives.
                    errorResId = 0;
                    json = new JSONObject(response);
                    Logger.info(DefaultPhotoLauncher.TAG, "check default photo task " + response);
                    break;
                }
            } catch (JSONException error) {
                Logger.warn(DefaultPhotoLauncher.TAG, "check default photo task JSONException");
                error.printStackTrace();
                // Each handler records a message for the user, uses up one attempt and waits 500
                // ms before the loop checks again.
                errorResId = R.string.nemopuzzle_msg_download_failed;
                retry--;
                try {
                    Thread.sleep(500);
                } catch (InterruptedException interrupted) {
                    interrupted.printStackTrace();
                }
            } catch (SocketTimeoutException error) {
                Logger.warn(DefaultPhotoLauncher.TAG, "check default photo task SocketTimeoutException");
                error.printStackTrace();
                errorResId = R.string.nemopuzzle_msg_network_connection_timeout;
                retry--;
                try {
                    Thread.sleep(500);
                } catch (InterruptedException interrupted) {
                    interrupted.printStackTrace();
                }
            } catch (EOFException error) {
                Logger.warn(DefaultPhotoLauncher.TAG, "check default photo task EOFException");
                error.printStackTrace();
                errorResId = R.string.nemopuzzle_msg_network_connection_failed;
                retry--;
                try {
                    Thread.sleep(500);
                } catch (InterruptedException interrupted) {
                    interrupted.printStackTrace();
                }
            } catch (IOException error) {
                Logger.warn(DefaultPhotoLauncher.TAG, "check default photo task IOException");
                error.printStackTrace();
                errorResId = R.string.nemopuzzle_msg_network_connection_failed;
                retry--;
                try {
                    Thread.sleep(500);
                } catch (InterruptedException interrupted) {
                    interrupted.printStackTrace();
                }
            } catch (Exception error) {
                Logger.warn(DefaultPhotoLauncher.TAG, "check default photo task Exception");
                error.printStackTrace();
                errorResId = R.string.nemopuzzle_msg_download_failed;
                retry--;
                try {
                    Thread.sleep(500);
                } catch (InterruptedException interrupted) {
                    interrupted.printStackTrace();
                }
            } finally {
                Logger.debug(DefaultPhotoLauncher.TAG, "check default photo finally");
                // Runs after every attempt, including the break and continue paths, so each retry
                // opens a new connection.
                downloader.closeConnection();
            }
        }

        // errorResId here is whatever the last failure set. It stays 0 if every attempt only
        // returned an empty reply, unless cancelDownload set it.
        if (json == null) {
            return new Boolean(false);
        } else {
            // optString yields an empty string for a missing key, so absent dates arrive as blank
            // values and onPostExecute skips saving them.
            String start = json.optString("START");
            String end = json.optString("END");
            String image = json.optString("URL");
            image = DialogUtil.buildUrl(activity, image);
            startDate = start;
            this.endDate = end;
            
            /*
             * Try downloading the file if there's no cache file.
             */
            FileOutputStream output = null;
            InputStream input = null;
            HttpURLConnection connection = null;

            URL url = null;
            try {
                url = new URL(image);
            } catch (MalformedURLException error) {
                error.printStackTrace();
                errorResId = R.string.nemopuzzle_msg_malformed_url;
                return new Boolean(false);
            }
            
            // Takes the text after the last slash, so ".../photos/a.jpg" gives "a.jpg". With no
            // slash, lastIndexOf gives -1 and the whole URL is used.
            String filename = image.substring(image.lastIndexOf('/') + 1);
            // When the server's end date differs from the saved one, the cache and the saved
            // default-photo preference are cleared before the file is looked up. A file with the
            // same name is then not reused.
            boolean isSameEnd = DefaultPhotoLauncher.isSameEndDate(activity, end);
            if (!isSameEnd) {
                DialogUtil.deleteCache(activity, null);
                PuzzleConfig.removeDefaultPhotoPreference(activity);
            }
            File file = CacheDirs.getCacheFile(activity, filename);
            cacheFile = file;
            if (file == null) {
                Logger.warn(DefaultPhotoLauncher.TAG, "default photo cache file unavailable");
                errorResId = R.string.nemopuzzle_msg_download_failed;
                return new Boolean(false);
            }
            // A missing or zero-length file means a download is needed. Otherwise contentLength is
            // set to the file's length, so the length check in onPostExecute passes and the cached
            // file is saved.
            if (!file.exists() || file.length() <= 0) {
                Logger.verbose(DefaultPhotoLauncher.TAG, "default photo cached not exist " + file.getPath());
                publishProgress(new Integer(8));
            } else {
                Logger.verbose(DefaultPhotoLauncher.TAG, "default photo cached " + file.getPath());
                contentLength = (int) file.length();
                publishProgress(new Integer(100));
                return new Boolean(true);
            }
            
            if (DialogUtil.hasLowStorage(activity)) {
                Logger.warn(DefaultPhotoLauncher.TAG, "low storage size" + file.getPath());
                errorResId = R.string.nemopuzzle_msg_low_storage_size;
                return new Boolean(false);
            }
            
            try {
                file.createNewFile();
                output = new FileOutputStream(file);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                // Waits at most 20 s to connect and 30 s between reads; a timeout reaches the
                // SocketTimeoutException handler.
                connection.setConnectTimeout(20000);
                connection.setReadTimeout(30000);
                connection.setDoOutput(false);
                connection.connect();
                publishProgress(new Integer(10));
                input = connection.getInputStream();

                int bytesRead = 0;
                int totalReaded = 0;
                int progress = 0;
                int lastProgress = 0;
                // getContentLength returns -1 when the length is unknown. The ratio is then
                // negative, so progress never rises above lastProgress and nothing more is
                // published.
                contentLength = connection.getContentLength();
                byte[] buffer = new byte[2048];
                // read() is called before cancelled is checked, so one more block may be written
                // after a cancel.
                while ((bytesRead = input.read(buffer)) != -1 && !cancelled) {
                    totalReaded += bytesRead;
                    // Example: contentLength 10000 and 4096 bytes read gives 40.96%, truncated to
                    // 40, plus 10 makes 50. At 95% the result would be 105 and is capped below.
                    progress = ((int) (((float) totalReaded / contentLength) * 100)) + 10;
                    // Show progress
                    if (progress > 100) {
                        progress = 100;
                    }
                    // Only rising values are published, so the displayed percentage never goes
                    // backwards.
                    if (progress > lastProgress) {
                        publishProgress(new Integer(progress));
                    } else {
                        progress = lastProgress;
                    }
                    output.write(buffer, 0, bytesRead);
                    lastProgress = progress;
                }

                // The partial file is deleted when the length is known and bytes are short,
                // whether or not the task was cancelled; with an unknown length a short download
                // returns true.
                if (contentLength > 0 && contentLength != totalReaded) {
                    Logger.warn(DefaultPhotoLauncher.TAG, "download default photo not complete " + contentLength + ", " + totalReaded + ", " + cancelled);
                    errorResId = R.string.nemopuzzle_msg_download_failed;
                    DialogUtil.deleteCache(activity, file.getName());
                    PuzzleConfig.removeDefaultPhotoPreference(activity);
                    return new Boolean(false);
                } else {
                    // This is also reached with an unknown length (-1). The listener is then told
                    // success, but onPostExecute does not save the path, because contentLength
                    // does not equal the file length.
                    return new Boolean(true);
                }
            } catch (FileNotFoundException error) {
                // The FileNotFoundException and generic Exception handlers leave the created file
                // in place. The network-error handlers delete it.
                Logger.warn(DefaultPhotoLauncher.TAG, "download default photo FileNotFoundException");
                error.printStackTrace();
                errorResId = R.string.nemopuzzle_msg_download_failed;
                return new Boolean(false);
            } catch (SocketTimeoutException error) {
                Logger.warn(DefaultPhotoLauncher.TAG, "download default photo SocketTimeoutException");
                error.printStackTrace();
                errorResId = R.string.nemopuzzle_msg_network_connection_timeout;
                DialogUtil.deleteCache(activity, file.getName());
                return new Boolean(false);
            } catch (EOFException error) {
                Logger.warn(DefaultPhotoLauncher.TAG, "download default photo EOFException");
                error.printStackTrace();
                errorResId = R.string.nemopuzzle_msg_network_connection_failed;
                DialogUtil.deleteCache(activity, file.getName());
                return new Boolean(false);
            } catch (IOException error) {
                Logger.warn(DefaultPhotoLauncher.TAG, "download default photo IOException");
                error.printStackTrace();
                errorResId = R.string.nemopuzzle_msg_network_connection_failed;
                DialogUtil.deleteCache(activity, file.getName());
                return new Boolean(false);
            } catch (Exception error) {
                Logger.warn(DefaultPhotoLauncher.TAG, "download default photo Exception");
                error.printStackTrace();
                errorResId = R.string.nemopuzzle_msg_download_failed;
                return new Boolean(false);
            } finally {
                Logger.debug(DefaultPhotoLauncher.TAG, "download default photo finally");
                // Runs after every return above, closing the file, the response stream and the
                // connection whichever path was taken.
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException error) {
                        error.printStackTrace();
                    }
                }
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException error) {
                        error.printStackTrace();
                    }
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }

    /**
     * Cancel download task.
     */
    final void cancelDownload() {
        // Can be called from the UI thread while download() runs. The volatile flag is seen by
        // both loops, and closing the client's connection unblocks a pending metadata request.
        // When cancel(true) follows, as in cancelTask, AsyncTask calls onCancelled instead of
        // onPostExecute, so the listener is not notified.
        Logger.debug(DefaultPhotoLauncher.TAG, "check default photo task cancel");
        cancelled = true;
        errorResId = R.string.nemopuzzle_msg_download_failed;
        downloader.closeConnection();
    }

    /**
     * The execute parameters are ignored; all inputs come from the constructor.
     */
    @Override
    protected final Boolean doInBackground(Object... params) {
        return download();
    }

    /**
     * Runs on the UI thread after download() returns, unless the task was cancelled.
     */
    @Override
    protected final void onPostExecute(Boolean result) {
        Logger.debug(DefaultPhotoLauncher.TAG, "check default photo task result " + result + ", " + errorResId + ", " + listener + ", " + getStatus());
        if (result) {
            Logger.debug(DefaultPhotoLauncher.TAG, "check default photo task write " + startDate + ", " + endDate + 
                    ", " + ((cacheFile != null) ? cacheFile.getPath() + ", " + cacheFile.length() + ", " + contentLength : "no image"));
            // Saving requires both dates, a non-empty file and contentLength equal to the file
            // length. If any check fails, the listener is still told success, but nothing is
            // stored.
            if (!DialogUtil.isBlank(startDate) && !DialogUtil.isBlank(endDate) && 
                    cacheFile != null && cacheFile.exists() && cacheFile.length() > 0 && contentLength == cacheFile.length()) {
                // Save the date range and the image path
                PuzzleConfig.saveDefaultPhotoStartDatetime(activity, startDate);
                PuzzleConfig.saveDefaultPhotoEndDatetime(activity, endDate);
                PuzzleConfig.saveImagePath(activity, 0, cacheFile.getPath());
            }
            
            if (listener != null) {
                listener.onResult(true, 0);
            }
        } else {
            // A failure clears the saved image path in slot 0, so a stale path is not kept.
            PuzzleConfig.saveImagePath(activity, 0, null);
            
            if (listener != null) {
                listener.onResult(false, errorResId);
            }
        }
    }

    /**
     * Runs on the UI thread for each publishProgress call and shows the first value as a
     * percentage.
     */
    @Override
    protected final void onProgressUpdate(Integer... values) {
        Logger.debug(DefaultPhotoLauncher.TAG, "progress update " + values[0] + ", " + visible + ", " + ((progressView != null) ? progressView.getVisibility() : "null"));
        if (progressView != null) {
            progressView.setText(values[0] + "%");
        }
    }
}
