/*
 * Without the ShadowAYPLUSUtil shadow the real key check runs. getInstance with the shipped
 * placeholder key must throw IllegalArgumentException and leave no instance behind, so the
 * no-argument getInstance returns null.
 */
package com.valvalio.ayplus;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppKeyCheckTest {

    @Test
    public void shippedPlaceholderKeyIsRefused() {
        try {
            AYPLUS.getInstance(RuntimeEnvironment.getApplication(), "YOUR_AYPLUS_APP_KEY");
            fail("the placeholder key passed the check");
        } catch (IllegalArgumentException expected) {
            assertNull(AYPLUS.getInstance());
        }
    }
}
