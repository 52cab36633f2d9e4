package c.mpayments.android.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import c.mpayments.android.dialog.layout.ScaledLinearLayout;

/**
 * A factory for creating Layout objects.
 */
public final class LayoutFactory {
	
	/**
	 * Creates a new Layout object.
	 *
	 * @param context the context
	 * @return the linear layout
	 */
	public static LinearLayout createDialogLayout(final Context context) {
		// Outer root of both dialogs; the two fractions go to ScaledLinearLayout exactly as given.
		final LinearLayout layout = new ScaledLinearLayout(context, 0.65F, 0.90F);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		layout.setPadding(0, 0, 0, 0);
		// Centres the single inner dialog layout inside the root.
		layout.setGravity(Gravity.CENTER);
		// Transparent, so only the inner layout's background drawable is visible.
		layout.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
		return layout;
	}
	
}
