/*
 * Wraps android.util.Log behind a static on/off switch and a minimum level. Each method forwards
 * to the matching Log call only when logging is enabled and its priority is at least level, and
 * otherwise returns 0.
 */
package com.valvalio.nemopuzzle;

import android.util.Log;

/**
 * 替換原生 android.util.Log 功能<br>
 * 能夠設定是否記錄 log 和設定要記錄哪些 log 等級 <br>
 *
 */
public final class Logger {
    
    private static boolean enabled = true;
    /**
     * With WARN as the minimum, only warn and error reach Log; verbose, debug and info are
     * dropped.
     */
    private static int level = Log.WARN;    // 紀錄 log 等級
    
    public static int debug(final String tag, final String msg) {
        int result = 0;
        if (Logger.enabled && (Log.DEBUG >= Logger.level)) {
            result = Log.d(tag, msg);
        }
        return result;
    }
    
    public static int error(final String tag, final String msg) {
        int result = 0;
        if (Logger.enabled && (Log.ERROR >= Logger.level)) {
            result = Log.e(tag, msg);
        }
        return result;
    }
    
    public static int info(final String tag, final String msg) {
        int result = 0;
        if (Logger.enabled && (Log.INFO >= Logger.level)) {
            result = Log.i(tag, msg);
        }
        return result;
    }
    
    public static int verbose(final String tag, final String msg) {
        int result = 0;
        if (Logger.enabled && (Log.VERBOSE >= Logger.level)) {
            result = Log.v(tag, msg);
        }
        return result;
    }
    
    public static int warn(final String tag, final String msg) {
        int result = 0;
        if (Logger.enabled && (Log.WARN >= Logger.level)) {
            result = Log.w(tag, msg);
        }
        return result;
    }
}
