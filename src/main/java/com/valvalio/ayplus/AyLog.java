/*
 * Wraps android.util.Log so every call first checks a global on/off switch and a minimum priority.
 * Each method forwards to the matching Log call and returns its result, or returns 0 (null for
 * stackTraceOf) when the call is suppressed.
 */
package com.valvalio.ayplus;

import android.util.Log;

public final class AyLog {
    private static boolean enabled = true;
    /**
     * Minimum priority that gets logged, compared against Log's numeric levels (verbose 2 up to
     * error 6); at 2 every method here logs.
     */
    private static int level = 2;

    public static int debug(String TAG, String msg) {
        if (!enabled || 3 < level) {
            return 0;
        }
        return Log.d(TAG, msg);
    }

    public static int error(String TAG, String msg) {
        if (!enabled || 6 < level) {
            return 0;
        }
        return Log.e(TAG, msg);
    }

    public static int errorWithThrowable(String TAG, String msg, Throwable tr) {
        if (!enabled || 6 < level) {
            return 0;
        }
        return Log.e(TAG, msg, tr);
    }

    public static int info(String TAG, String msg) {
        if (!enabled || 4 < level) {
            return 0;
        }
        return Log.i(TAG, msg);
    }

    public static String stackTraceOf(Throwable tr) {
        if (!enabled) {
            return null;
        }
        return Log.getStackTraceString(tr);
    }

    public static int verbose(String TAG, String msg) {
        if (!enabled || 2 < level) {
            return 0;
        }
        return Log.v(TAG, msg);
    }

    public static int warn(String TAG, String msg) {
        if (!enabled || 5 < level) {
            return 0;
        }
        return Log.w(TAG, msg);
    }
}
