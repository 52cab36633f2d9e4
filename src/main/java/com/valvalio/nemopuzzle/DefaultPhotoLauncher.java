/*
 * Decides whether the default puzzle photo must be fetched and, if so, starts the background
 * download. All instances share the static currentTask, so only one download can be pending or
 * running at a time. startTask first checks the saved date range. If today is inside it, the
 * listener is told success straight away. Otherwise a new DefaultPhotoTask is started, and that
 * task reads puzzleMode and calls isSameEndDate. cancelTask stops and forgets whichever task is
 * current.
 */
package com.valvalio.nemopuzzle;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Launch the default photo request.
 */
class DefaultPhotoLauncher {
    /**
     * Log tag.
     */
    static final String TAG = DefaultPhotoLauncher.class.getName();

    /**
     * Current task of the default photo request.
     */
    private static DefaultPhotoTask currentTask = null;
    
    /**
     * The version of nemo puzzle.
     */
    int puzzleMode = 0;
    
    /**
     * Constructor.
     * 
     * @param context The Android context
     * 
     * @throws IllegalArgumentException if activity is null.
     */
    DefaultPhotoLauncher(Activity context) {
        // Rejected here because the version code below and every later config lookup need the
        // activity.
        if (context == null) {
            throw new IllegalArgumentException("no activity");
        }
        
        // Kept per instance; the task passes it to fetchDefaultPhoto to choose which photo is
        // requested.
        puzzleMode = NemoPuzzleActivity.getVersionCode(context);
    }
    
    /**
     * Return an enumerated type that defines the execution status.
     * 
     * @return status current task status
     */
    static AsyncTask.Status getTaskStatus() {
        // Null means no task has been started, or cancelTask has cleared it.
        return (currentTask != null) ? currentTask.getStatus() : null;
    }
    
    /**
     * Check the datetime of default photo.
     * 
     * @param context The Android context
     * 
     * @return result:
     * true - within the date range
     * false - not within the range or exception.
     */
    private static boolean isWithinDateRange(Activity context) {
        // Stays false for every failure path: null activity, a blank value, or either date failing
        // to parse.
        boolean isWithin = false;
        
        if (context == null) {
            Logger.warn(TAG, "check datetime failed. Illegal argument");
        } else {
            String start = PuzzleConfig.getDefaultPhotoStartDatetime(context);
            String end = PuzzleConfig.getDefaultPhotoEndDatetime(context);
            // A blank saved start or end counts as out of range, which makes startTask start a
            // download.
            if (DialogUtil.isBlank(start) || DialogUtil.isBlank(end)) {
                Logger.warn(TAG, "check datetime failed. no data " + start + ", " + end);
            } else {
                SimpleDateFormat dbDatetime = new SimpleDateFormat("yyyy-MM-dd");
                
                Date datetime = null;
                try {
                    datetime = dbDatetime.parse(start);
                } catch (ParseException error) {
                    Logger.warn(TAG, "check datetime failed. invalid start date " + start);
                    error.printStackTrace();
                    return isWithin;
                } catch (Exception error) {
                    Logger.warn(TAG, "check datetime failed. error start date " + start);
                    error.printStackTrace();
                    return isWithin;
                }
                
                Calendar startPoint = Calendar.getInstance();
                // Only the date part is parsed, so the start point is local midnight of the start
                // day.
                startPoint.setTime(datetime);
                try {
                    datetime = dbDatetime.parse(end);
                } catch (ParseException error) {
                    Logger.warn(TAG, "check datetime failed. invalid end date " + end);
                    error.printStackTrace();
                    return isWithin;
                } catch (Exception error) {
                    Logger.warn(TAG, "check datetime failed. error end date " + end);
                    error.printStackTrace();
                    return isWithin;
                }
                
                Calendar endPoint = Calendar.getInstance();
                endPoint.setTime(datetime);
                // One day is added so the whole end day counts: an end value of day D gives a
                // limit of midnight starting day D+1.
                endPoint.add(Calendar.DATE, 1);
                
                
                Calendar nowPoint = Calendar.getInstance();
                Date stamp = nowPoint.getTime();
                
                String now = dbDatetime.format(nowPoint.getTime());
                Logger.info(TAG, "check datetime " + start + ", " + end + ", " + now);
                
                // Both comparisons are strict, so the range is open. Exactly midnight of the start
                // day is outside it, as is any time from midnight after the end day onward.
                if (stamp.after(startPoint.getTime()) && stamp.before(endPoint.getTime())) {
                    isWithin = true;
                    Logger.info(TAG, "check datetime true");
                } else {
                    isWithin = false;
                    Logger.info(TAG, "check datetime false");
                }
            }
        }
        
        return isWithin;
    }

    /**
     * Check whether the given end date equals the saved end date of default photo.
     * 
     * @param context The Android context
     * @param end end date to compare
     * 
     * @return true if both end dates are the same, ignoring case.
     */
    static boolean isSameEndDate(Activity context, String end) {
        boolean isSame = false;
        
        // A null or empty end, or a null activity, logs a warning and returns false.
        if (context != null && end != null && !end.equals("")) {
            String savedEnd = PuzzleConfig.getDefaultPhotoEndDatetime(context);
            // Compared ignoring case against the saved end date; a blank saved value never
            // matches.
            if (savedEnd != null && !savedEnd.equals("") && savedEnd.equalsIgnoreCase(end)) {
                isSame = true;
            }
        } else {
            Logger.warn(TAG, "check datetime failed. Illegal argument " + end);
        }
        
        return isSame;
    }

    /**
     * Cancel current task.
     */
    static void cancelTask() {
        // cancelDownload runs first so the volatile flag is set and the open request closed before
        // cancel(true) interrupts the worker thread.
        if (currentTask != null) {
            currentTask.cancelDownload();
            currentTask.cancel(true);
        }
        // Cleared in every case, so the next startTask creates a fresh task.
        currentTask = null;
    }

    /**
     * Start different task.
     * 
     * @param context The Android context
     * @param visible true for the download progress/fail message view.
     * @param listener result callback
     */
    final void startTask(NemoPuzzleActivity context, boolean visible, TextView progressView, DownloadResultListener listener) {
        Logger.debug(TAG, "check " + visible + ", " + ((currentTask != null) ? currentTask.getStatus() : "null"));
        // A new task starts only when none exists or the last one has finished; a task that was
        // cancelled through cancelTask is already null here.
        if (currentTask == null || currentTask.getStatus() == AsyncTask.Status.FINISHED) {
            try {
                // Inside the saved range, no download is made and no task is created; the listener
                // alone is told success.
                if (isWithinDateRange(context)) {
                    if (listener != null) {
                        listener.onResult(true, 0);
                    }
                } else {
                    // The task constructor makes the progress view visible and resets it to 0%
                    // before anything runs.
                    currentTask = new DefaultPhotoTask(this, context, visible, progressView, listener);
                    // From API 11, the task runs on the shared thread pool so it does not wait
                    // behind other AsyncTasks queued on the serial executor; earlier versions only
                    // have execute().
                    if(Build.VERSION.SDK_INT >= 11) {
                        currentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        currentTask.execute();
                    }
                }
            } catch (IllegalStateException error) {
                // AsyncTask throws IllegalStateException when a task is executed twice. The task
                // is cancelled and dropped, and the listener gets a download-failed message.
                Logger.warn(TAG, "check IllegalStateException " + visible + ", " + ((currentTask != null) ? currentTask.getStatus() : "null"));
                error.printStackTrace();
                currentTask.cancelDownload();
                currentTask.cancel(true);
                currentTask = null;
                
                if (listener != null) {
                    listener.onResult(false, R.string.nemopuzzle_msg_download_failed);
                }
            }
        } else {
            // The running or pending task keeps its own listener. This new listener only gets the
            // "downloading" message and never receives that task's result.
            Logger.warn(TAG, "check not execute " + ((currentTask != null) ? currentTask.getStatus() : "null"));
            if (currentTask != null) {
                if (currentTask.getStatus() == AsyncTask.Status.PENDING) {
                    if (listener != null) {
                        listener.onResult(false, R.string.nemopuzzle_msg_downloading);
                    }
                } else if (currentTask.getStatus() == AsyncTask.Status.RUNNING) {
                    if (listener != null) {
                        listener.onResult(false, R.string.nemopuzzle_msg_downloading);
                    }
                }
            }
        }
    }
}
