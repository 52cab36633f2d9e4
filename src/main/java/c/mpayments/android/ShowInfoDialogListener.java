/*
 * Click handler that builds a custom RelativeLayout containing a logo image, a price title and a
 * billing message, then shows it inside a MessageDialog titled with a product name. The three
 * child views are tied to each other through the numeric ids 4, 2 and 3 used in their layout
 * rules. All three dialog buttons share one InfoDialogOkListener, so each of them only dismisses
 * the dialog.
 */
package c.mpayments.android;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import c.mpayments.android.dialog.MessageDialog;
import c.mpayments.android.util.DensityUtil;
import c.mpayments.android.util.ResourceUtils;

class ShowInfoDialogListener implements View.OnClickListener {
    final MainTest mainTest;

    ShowInfoDialogListener(final MainTest mainTest) {
        this.mainTest = mainTest;
    }

    @Override
    public void onClick(final View view) {
        final RelativeLayout popupLayout = new RelativeLayout(view.getContext());
        popupLayout.setLayoutParams(new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        // Adds 1 dp of top and bottom padding, converted to pixels for the screen density.
        popupLayout.setPadding(0, DensityUtil.dpToPx(view.getContext(), 1), 0, DensityUtil.dpToPx(view.getContext(), 1));
        final ImageView logoImageView = new ImageView(view.getContext());
        final LayoutParams param0 = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        param0.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        param0.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // The 10 dp right margin keeps the title and message, which sit to the logo's right, away
        // from the image; the 10 dp top margin lowers the logo.
        param0.setMargins(0, DensityUtil.dpToPx(view.getContext(), 10), DensityUtil.dpToPx(view.getContext(), 10), 0);
        logoImageView.setLayoutParams(param0);
        // Id 4 is the anchor that param1 names in ALIGN_TOP and RIGHT_OF, so changing this id
        // means changing those rules too.
        logoImageView.setId(4);
        logoImageView.setImageDrawable(ResourceUtils.getDrawable(view.getContext(), "centili"));
        final TextView titleTextView = new TextView(view.getContext());
        final LayoutParams param1 = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        param1.addRule(RelativeLayout.ALIGN_TOP, 4);
        param1.addRule(RelativeLayout.RIGHT_OF, 4);
        titleTextView.setLayoutParams(param1);
        // Id 2 is the anchor that param2 uses to place the message below the title and align it on
        // the left.
        titleTextView.setId(2);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleTextView.setTextColor(Color.BLACK);
        titleTextView.setShadowLayer(1.0f, 0.0f, 1.0f, Color.WHITE);
        // The concatenation produces the text "Pay 1.99 $ ?".
        titleTextView.setText("Pay" + " " + "1.99" + " " + "$" + " ?");
        final TextView messageTextView = new TextView(view.getContext());
        final LayoutParams param2 = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // The message goes under the title and lines up with the title's left edge, so it also
        // sits to the right of the logo.
        param2.addRule(RelativeLayout.BELOW, 2);
        param2.addRule(RelativeLayout.ALIGN_LEFT, 2);
        messageTextView.setLayoutParams(param2);
        messageTextView.setId(3);
        messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        messageTextView.setTextColor(Color.BLACK);
        messageTextView.setShadowLayer(1.0f, 0.0f, 1.0f, Color.WHITE);
        messageTextView.setText("The cost will be charged to your mobile phone bill.");
        // RelativeLayout resolves sibling ids when it lays out, so the anchors only need to be
        // added to the same parent.
        popupLayout.addView(logoImageView);
        popupLayout.addView(titleTextView);
        popupLayout.addView(messageTextView);
        final MessageDialog infoDialog = new MessageDialog(view.getContext());
        infoDialog.setTitle("Sample Game Credits");
        infoDialog.setContent(popupLayout);
        // The same listener is passed to the yes, no and close buttons, so every button press
        // dismisses the dialog.
        final InfoDialogOkListener okListener =
            new InfoDialogOkListener(this, infoDialog);
        infoDialog.setYesButton("OK", okListener);
        infoDialog.setNoButton("I won't", okListener);
        infoDialog.setCloseButton("Info", okListener);
        infoDialog.show();
    }
}
