// Stand-in for the pre-Play-services AdMob SDK (com.google.ads): an ad request with no options.
package com.google.ads;

public class AdRequest {
    public enum ErrorCode {
        INVALID_REQUEST, NO_FILL, NETWORK_ERROR, INTERNAL_ERROR
    }
}
