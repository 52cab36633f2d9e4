package com.valvalio.ayplus;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * A test's own set-up behind the app-key check: what an accepted key leaves, the developer and
 * application ids. Only tests that name this shadow in their @Config get it.
 */
@Implements(AYPLUSUtil.class)
public class ShadowAYPLUSUtil {

    /** Without '-': the billing module reads its item ids as "<devId>-<chid>-<item>". */
    public static final String DEV_ID = "devtest";
    public static final String APP_ID = "app-test";

    @Implementation
    protected static void initWithAppSecret(String secret) {
        ReflectionHelpers.setStaticField(AYPLUSUtil.class, "devId", DEV_ID);
        ReflectionHelpers.setStaticField(AYPLUSUtil.class, "appId", APP_ID);
    }
}
