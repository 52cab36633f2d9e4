// Stand-in for the pre-Play-services AdMob SDK (com.google.ads): banner sizes. The obfuscated
// constant `a` is the standard 320x50 banner.
package com.google.ads;

public final class AdSize {
    public static final AdSize a = new AdSize(320, 50);

    final int width;
    final int height;

    AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
