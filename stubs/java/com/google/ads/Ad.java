// Stand-in for the pre-Play-services AdMob SDK (com.google.ads), which cannot be had: only the
// members the SDK's AdGenerator calls. Any ad (banner or interstitial).
package com.google.ads;

public interface Ad {
}
