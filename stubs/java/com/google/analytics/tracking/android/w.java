/*
 * Stand-in for the Google Analytics Android SDK v2 (obfuscated class w = GAServiceManager), which is
 * outside code with no served package. It holds only the members the game calls and sends nothing.
 */
package com.google.analytics.tracking.android;

public class w {

    private static final w instance = new w();

    /** GAServiceManager.getInstance() */
    public static w a() {
        return instance;
    }

    /** setDispatchPeriod(seconds) */
    public void a(int dispatchPeriodInSeconds) {
    }
}
