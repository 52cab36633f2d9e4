/*
 * Builds a dialog with an optional title, a scrolling content area and a row of up to three
 * buttons, all styled in code from named drawables. The constructor lays out every view once and
 * hides the title and the Yes and No buttons, so only Close shows, and clicking it dismisses the
 * dialog. Callers fill the content with setMessage or setContent and enable buttons with the three
 * button setters. Each setter records a flag and calls updateButtons, which picks the visible
 * buttons and gives each one the background for its slot: left, middle, right or full width.
 */
package c.mpayments.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import c.mpayments.android.util.DensityUtil;
import c.mpayments.android.util.ResourceUtils;

public class MessageDialog extends Dialog implements View.OnClickListener {

	/** The Constant CLOSE_LABEL. */
	private static final String CLOSE_LABEL = "Close";
	
	/** The Constant YES_LABEL. */
	private static final String YES_LABEL = "Yes";
	
	/** The Constant NO_LABEL. */
	private static final String NO_LABEL = "No";

	/** The title view. */
	private TextView titleView = null;
	
	/** The content scroll. */
	private ScrollView contentScroll = null;

	/** The has close button. */
	private boolean hasCloseButton = false;
	
	/** The has yes button. */
	private boolean hasYesButton = false;
	
	/** The has no button. */
	private boolean hasNoButton = false;

	/** The close button. */
	private Button closeButton = null;
	
	/** The yes button. */
	private Button yesButton = null;
	
	/** The no button. */
	private Button noButton = null;
	
	/** The context. */
	Context context;

	/**
	 * Instantiates a new message dialog.
	 *
	 * @param context the context
	 */
	public MessageDialog(final Context context) {
		super(context);
		
		this.context = context;

		// Clears the default window background, so the dialog_bg drawable on the inner layout is
		// the only visible frame.
		getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

		final LinearLayout root = LayoutFactory.createDialogLayout(context);
		final LinearLayout dialogLayout = new LinearLayout(context);
		dialogLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		dialogLayout.setBackgroundDrawable(ResourceUtils.getDrawable(context, "dialog_bg"));
		dialogLayout.setOrientation(LinearLayout.VERTICAL);

		titleView = new TextView(context);
		titleView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		titleView.setId(1);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleView.setMaxLines(5);
		titleView.setTextColor(Color.parseColor("#FF303030"));
		titleView.setShadowLayer(1, 0, 1, Color.WHITE);
		titleView.setTypeface(Typeface.DEFAULT_BOLD);
		titleView.setBackgroundDrawable(ResourceUtils.getDrawable(context, "dialog_input"));
		// Stays hidden until setTitle is called.
		titleView.setVisibility(View.GONE);
		dialogLayout.addView(titleView);

		contentScroll = new ScrollView(context);
		// Weight 1 gives the scroll area the space left over after the title and the button row,
		// so a long message scrolls while the buttons stay on screen.
		contentScroll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		contentScroll.setId(2);
		dialogLayout.addView(contentScroll);

		final LinearLayout.LayoutParams buttonRowLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		final LinearLayout buttonRow = new LinearLayout(context);
		buttonRow.setId(3);
		buttonRow.setLayoutParams(buttonRowLayoutParams);
		buttonRow.setOrientation(LinearLayout.HORIZONTAL);
		buttonRow.setPadding(0, DensityUtil.dpToPx(context, 3), 0, 0);

		// One params object is shared by all three buttons, so changing it changes every button.
		// Equal weights split the row evenly among the visible buttons, and buttons set to GONE
		// take no room.
		final LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(10, LinearLayout.LayoutParams.WRAP_CONTENT, 10);

		yesButton = new Button(context);
		yesButton.setLayoutParams(buttonLayoutParams);
		yesButton.setText(YES_LABEL);
		yesButton.setBackgroundDrawable(buttonBackground("left_btn", "left_btn_pressed"));
		yesButton.setTextColor(Color.WHITE);
		yesButton.setShadowLayer(1, 0, 1, Color.BLACK);
		yesButton.setId(1980015 * 100 + 4);
		// Hidden until setYesButton is called.
		yesButton.setVisibility(View.GONE);

		closeButton = new Button(context);
		closeButton.setLayoutParams(buttonLayoutParams);
		closeButton.setText(CLOSE_LABEL);
		closeButton.setBackgroundDrawable(buttonBackground("full_btn", "full_btn_pressed"));
		closeButton.setTextColor(Color.WHITE);
		closeButton.setShadowLayer(1, 0, 1, Color.BLACK);
		closeButton.setId(1980015 * 100 + 5);
		// While this dialog is the listener, a click on Close dismisses the dialog; setCloseButton
		// replaces this listener.
		closeButton.setOnClickListener(this);

		noButton = new Button(context);
		noButton.setLayoutParams(buttonLayoutParams);
		noButton.setText(NO_LABEL);
		noButton.setBackgroundDrawable(buttonBackground("right_btn", "right_btn_pressed"));
		noButton.setTextColor(Color.WHITE);
		noButton.setShadowLayer(1, 0, 1, Color.BLACK);
		noButton.setId(1980015 * 100 + 6);
		noButton.setVisibility(View.GONE);

		buttonRow.addView(yesButton);
		buttonRow.addView(closeButton);
		buttonRow.addView(noButton);

		dialogLayout.addView(buttonRow);

		root.addView(dialogLayout);

		setContentView(root);
		setCancelable(true);

		final Window window = getWindow();
		final WindowManager.LayoutParams params = window.getAttributes();
		// Dims whatever lies behind the dialog by 60 percent.
		params.dimAmount = 0.6F;
		window.setAttributes(params);

		// Collapse the first child of the enclosing layout (e.g. the default title area)
		final LinearLayout parentLayout = this.findParentLinearLayout(root);
		// Null when no LinearLayout ancestor is found, in which case nothing is collapsed.
		if (parentLayout != null) {
			final View firstView = parentLayout.getChildAt(0);
			// Skipped when the dialog's own layout is that first child, so the content itself is
			// never collapsed.
			if (firstView != root) {
				final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) (firstView.getLayoutParams());
				// Height 0 keeps the view in the hierarchy but takes no vertical space.
				lp.height = 0;
				firstView.setLayoutParams(lp);
			}
		}
	}

	/**
	 * Button background.
	 *
	 * @param normal the normal
	 * @param pressed the pressed
	 * @return the state list drawable
	 */
	private StateListDrawable buttonBackground(final String normal, final String pressed) {
		final int[] pressedState = {android.R.attr.state_pressed};
		final int[] notPressedState = {-android.R.attr.state_pressed};

		// A StateListDrawable uses the first entry whose states match. A view that is not pressed
		// gets the normal image and a pressed one gets the pressed image. The final empty state
		// set catches anything else with the normal image.
		final StateListDrawable stateListDrawable = new StateListDrawable();
		stateListDrawable.addState(notPressedState, ResourceUtils.getDrawable(context, normal, true));
		stateListDrawable.addState(pressedState, ResourceUtils.getDrawable(context, pressed, true));
		stateListDrawable.addState(new int[]{}, ResourceUtils.getDrawable(context, normal, false));

		return stateListDrawable;
	}

	/**
	 * Update buttons.
	 */
	private void updateButtons() {
		Button leftBtn = null;
		Button middleBtn = null;
		Button rightBtn = null;
		Button fullBtn = null;
		// With no flag set, nothing changes and the Close button from the constructor keeps
		// showing. Otherwise Close is hidden first and reappears only if hasCloseButton gives it a
		// slot. Flags only ever become true, so a button that has been shown is never hidden by a
		// later call.
		if (hasYesButton || hasNoButton || hasCloseButton) {
			closeButton.setVisibility(View.GONE);
			// Each of the seven non-empty flag combinations has one branch. One button fills the
			// row, two take the left and right slots, and three put Close in the middle. Example:
			// setYesButton then setNoButton leaves Yes on the left and No on the right.
			if (hasYesButton && !hasNoButton && !hasCloseButton) {
				fullBtn = yesButton;
			} else if (!hasYesButton && hasNoButton && !hasCloseButton) {
				fullBtn = noButton;
			} else if (!hasYesButton && !hasNoButton && hasCloseButton) {
				fullBtn = closeButton;
			} else if (hasYesButton && hasNoButton && !hasCloseButton) {
				leftBtn = yesButton;
				rightBtn = noButton;
			} else if (hasYesButton && !hasNoButton && hasCloseButton) {
				leftBtn = yesButton;
				rightBtn = closeButton;
			} else if (!hasYesButton && hasNoButton && hasCloseButton) {
				leftBtn = closeButton;
				rightBtn = noButton;
			} else if (hasYesButton && hasNoButton && hasCloseButton) {
				leftBtn = yesButton;
				middleBtn = closeButton;
				rightBtn = noButton;
			}
			// Backgrounds are reassigned on every call because a button's slot can change. Yes
			// alone is the full-width button but becomes the left button once No is added.
			if (leftBtn != null) {
				leftBtn.setBackgroundDrawable(buttonBackground("left_btn", "left_btn_pressed"));
				leftBtn.setVisibility(View.VISIBLE);
			}
			if (rightBtn != null) {
				rightBtn.setBackgroundDrawable(buttonBackground("right_btn", "right_btn_pressed"));
				rightBtn.setVisibility(View.VISIBLE);
			}
			if (middleBtn != null) {
				middleBtn.setBackgroundDrawable(buttonBackground("middle_btn", "middle_btn_pressed"));
				middleBtn.setVisibility(View.VISIBLE);
			}
			if (fullBtn != null) {
				fullBtn.setBackgroundDrawable(buttonBackground("full_btn", "full_btn_pressed"));
				fullBtn.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Find parent linear layout.
	 *
	 * @param view the view
	 * @return the linear layout
	 */
	private LinearLayout findParentLinearLayout(final View view) {
		// Walks up the parent chain and returns the nearest LinearLayout ancestor. Returns null
		// when the chain ends or reaches a parent that is not a View.
		View testView = view;
		do {
			final ViewParent parent = testView.getParent();
			if (parent == null) {
				return null;
			}
			if (parent instanceof LinearLayout) {
				return (LinearLayout) (parent);
			}
			if (!(parent instanceof View)) {
				return null;
			}
			testView = (View) (parent);
		} while (true);
	}


	/**
	 * Sets the content.
	 *
	 * @param view the new content
	 */
	public void setContent(final View view) {
		// A ScrollView holds only one direct child, so the old content must be removed before the
		// new view is added.
		contentScroll.removeAllViews();
		contentScroll.addView(view);
	}
	
	/**
	 * Sets the message.
	 *
	 * @param message the new message
	 */
	public void setMessage(final CharSequence message) {
		contentScroll.removeAllViews();
		final TextView messageTextView = new TextView(context);
		// Uses FrameLayout params because ScrollView extends FrameLayout. The 7 dp margins above
		// and below separate the text from the title and from the button row.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, DensityUtil.dpToPx(context, 7), 0, DensityUtil.dpToPx(context, 7));
		messageTextView.setLayoutParams(layoutParams);
		messageTextView.setId(2);
		messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		messageTextView.setTextColor(Color.BLACK);
		messageTextView.setShadowLayer(1, 0, 1, Color.WHITE);
		messageTextView.setText(message);
		contentScroll.addView(messageTextView);
	}

	/**
	 * Sets the yes button.
	 *
	 * @param yesText the yes text
	 * @param yesListener the yes listener
	 */
	public void setYesButton(final CharSequence yesText, final View.OnClickListener yesListener) {
		yesButton.setText(yesText);
		yesButton.setOnClickListener(yesListener);
		// Marks Yes as wanted and rebuilds the row; calling it again only replaces the text and
		// the listener.
		hasYesButton = true;
		updateButtons();
	}

	/**
	 * Sets the no button.
	 *
	 * @param noText the no text
	 * @param noListener the no listener
	 */
	public void setNoButton(final CharSequence noText, final View.OnClickListener noListener) {
		noButton.setText(noText);
		noButton.setOnClickListener(noListener);
		hasNoButton = true;
		updateButtons();
	}

	/**
	 * Sets the close button.
	 *
	 * @param closeText the close text
	 * @param closeListener the close listener
	 */
	public void setCloseButton(final CharSequence closeText, final View.OnClickListener closeListener) {
		closeButton.setText(closeText);
		// Replaces the dismissing listener set in the constructor, so the dialog stays open after
		// a click unless the given listener dismisses it.
		closeButton.setOnClickListener(closeListener);
		hasCloseButton = true;
		updateButtons();
	}


	/** (non-Javadoc)
	 * @see android.app.Dialog#setTitle(java.lang.CharSequence)
	 */
	@Override
	public void setTitle(final CharSequence title) {
		// Does not pass the title to the window; the text goes to the dialog's own title view,
		// which is then made visible.
		titleView.setText(title);
		titleView.setVisibility(View.VISIBLE);
	}

	/**
	 * @see
	 * View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(final View v) {
		// Runs only from the Close button, and only while it still has the listener set in the
		// constructor.
		dismiss();
	}
}
