/*
 * Stand-in for the Google Analytics Android SDK v2 (obfuscated class bn = Tracker), which is
 * outside code with no served package. It holds only the members the game calls and sends nothing.
 */
package com.google.analytics.tracking.android;

public class bn {

    /** sendEvent(category, action, label, null) */
    public void a(String category, String action, String label) {
    }

    /** sendTiming(category, interval, name, label) */
    public void a(String category, long interval, String name, String label) {
    }
}
