/*
 * Stand-in for the Google Analytics Android SDK v2 (obfuscated class p = EasyTracker), which is
 * outside code with no served package. It holds only the members the game calls and sends nothing.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class p {

    private static final p instance = new p();
    private static final bn tracker = new bn();

    /** EasyTracker.getInstance() */
    public static p a() {
        return instance;
    }

    /** EasyTracker.getTracker() */
    public static bn b() {
        return tracker;
    }

    /** activityStart(Activity) */
    public void a(Activity activity) {
    }

    /** setContext(Context) */
    public void a(Context context) {
    }

    /** dispatch() */
    public void c() {
    }

    /** activityStop(Activity) */
    public void b(Activity activity) {
    }
}
