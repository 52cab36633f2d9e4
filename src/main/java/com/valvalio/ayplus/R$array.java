package com.valvalio.ayplus;

/**
 * Array resource ids, matching the ids in the packaged app resources.
 */
public final class R$array {
    public static final int lb_timescope = 2131361792;
}
