/*
 * Launches the MainTest activity under Robolectric and clicks each of its six buttons in turn,
 * checking that each click opens the dialog returned by Billing.dialog() and that clicking the
 * first visible of its YES, CLOSE or NO buttons dismisses it. Each dialog's title is collected, so
 * the first and last can be matched against expected text.
 */
package c.mpayments.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config
public class MainTestTest {

    /** Each button of the demo screen opens its dialog; its first shown button closes it. */
    @Test
    public void demoButtonsOpenTheirDialogs() {
        MainTest demo = Robolectric.buildActivity(MainTest.class).setup().get();
        // The content view's first child is taken as the button row; the count of 6 fixes the
        // layout the loop relies on.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) demo.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(6, buttons.getChildCount());
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < buttons.getChildCount(); i++) {
            buttons.getChildAt(i).performClick();
            Dialog dialog = Billing.dialog();
            assertTrue(dialog.isShowing());
            // The title view is looked up by the plain id 1 inside the dialog.
            titles.add(((TextView) dialog.findViewById(1)).getText().toString());
            // Buttons are tried in the order YES, CLOSE, NO, and only the first shown one is
            // clicked, so a dialog with several buttons is closed by its positive one.
            for (int id : new int[] {Billing.YES, Billing.CLOSE, Billing.NO}) {
                View button = dialog.findViewById(id);
                if (button.isShown()) {
                    button.performClick();
                    break;
                }
            }
            assertFalse(dialog.isShowing());
        }
        assertEquals("Dialog with positive button", titles.get(0));
        assertEquals("Sample Game Credits", titles.get(5));
    }
}
