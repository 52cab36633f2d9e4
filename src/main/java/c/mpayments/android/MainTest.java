/*
 * Builds its screen in code rather than from a layout resource: a vertical LinearLayout holding
 * six buttons, each wired to a listener that is given this activity. Buttons appear top to bottom
 * in the order of the addButton calls.
 */
package c.mpayments.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Demo screen of the SDK's dialogs: one button per dialog.
 */
public class MainTest extends Activity {

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    LinearLayout layout = new LinearLayout(this);
    layout.setOrientation(LinearLayout.VERTICAL);
    addButton(layout, "Positive only", new PositiveDialogListener(this));
    addButton(layout, "Negative only", new NegativeDialogListener(this));
    addButton(layout, "Neutral only", new NeutralDialogListener(this));
    addButton(layout, "Positive and negative", new PositiveNegativeDialogListener(this));
    addButton(layout, "Empty dialog with title", new EmptyTitleDialogListener(this));
    addButton(layout, "Custom content", new ShowInfoDialogListener(this));
    setContentView(layout);
  }

  /**
   * Creates one button with the given label and click listener and appends it after any buttons
   * already in the layout.
   */
  private void addButton(LinearLayout layout, String text, View.OnClickListener listener) {
    Button button = new Button(this);
    button.setText(text);
    button.setOnClickListener(listener);
    layout.addView(button);
  }
}
