/*
 * Inflates tab_item through its hard-coded R.layout id and finds R.id.tab_name inside it. The
 * lookup returns a TextView only if the pinned ids match the resources that aapt packed.
 */
package com.valvalio.ayplus;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ids that com.valvalio.ayplus.R hard-codes name the resources that aapt packed. */
@RunWith(RobolectricTestRunner.class)
public class PinnedResourcesTest {

    @Test
    public void pinnedLayoutInflatesWithItsPinnedView() {
        View root = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.tab_item, null);
        View name = root.findViewById(R.id.tab_name);
        assertNotNull(name);
        assertTrue(name instanceof TextView);
    }
}
