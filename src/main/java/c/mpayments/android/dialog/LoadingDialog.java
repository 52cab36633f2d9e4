/*
 * Builds an untitled dialog with a transparent window frame that shows an animated horizontal bar
 * above a bold message line. The constructor loads four frame images into an AnimationDrawable.
 * copyAnimationFrames then rebuilds it so that each bitmap frame becomes a rounded, horizontally
 * tiled shape inside a clip drawable. That copy becomes the progress bar's indeterminate drawable.
 * setMessage only changes the text view created in the constructor, so it can be called before or
 * after the dialog is shown.
 */
package c.mpayments.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import c.mpayments.android.util.DensityUtil;
import c.mpayments.android.util.ResourceUtils;

/** 
 * Shows a loading dialog
 */
public class LoadingDialog extends Dialog {

	/** The frame duration. */
	private static final int FRAME_DURATION = 100;

	/** The message view. */
	private TextView messageView = null;

	/**
	 * Instantiates a new loading dialog.
	 *
	 * @param context the context
	 */
	public LoadingDialog(final Context context) {
		super(context);

		// Must come before setContentView, because a window rejects feature requests once its
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

		final LinearLayout root = LayoutFactory.createDialogLayout(context);
		final LinearLayout dialogLayout = new LinearLayout(context);
		dialogLayout.setOrientation(LinearLayout.VERTICAL);
		dialogLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		dialogLayout.setBackgroundDrawable(ResourceUtils.getDrawable(context, "dialog_loading_bg"));

		final ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		final AnimationDrawable progressDrawable = new AnimationDrawable();
		final Drawable anim1 = ResourceUtils.getDrawable(context, "progress_anim1");
		progressDrawable.addFrame(anim1, FRAME_DURATION);
		progressDrawable.addFrame(ResourceUtils.getDrawable(context, "progress_anim2"), FRAME_DURATION);
		progressDrawable.addFrame(ResourceUtils.getDrawable(context, "progress_anim3"), FRAME_DURATION);
		progressDrawable.addFrame(ResourceUtils.getDrawable(context, "progress_anim4"), FRAME_DURATION);
		// Loops the frames: four frames of 100 ms each give a cycle that repeats every 400 ms.
		progressDrawable.setOneShot(false);

		// The raw frames are not shown directly; the copy adds rounded corners and tiles each
		// frame image across the full bar width.
		final Drawable tiled = copyAnimationFrames(progressDrawable);

		final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Fixes the bar height to the first frame's intrinsic height, so one row of the tiled
		// image fills the bar exactly.
		layoutParams.height = anim1.getIntrinsicHeight();

		progressBar.setIndeterminate(true);
		progressBar.setLayoutParams(layoutParams);
		progressBar.setIndeterminateDrawable(tiled);

		dialogLayout.addView(progressBar);

		messageView = new TextView(context);
		final LinearLayout.LayoutParams messageLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		messageView.setGravity(Gravity.CENTER_VERTICAL);
		messageView.setMinHeight(DensityUtil.dpToPx(context, 80));
		messageView.setLayoutParams(messageLayoutParams);
		messageView.setId(5);
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		messageView.setTextColor(Color.BLACK);
		messageView.setTypeface(Typeface.DEFAULT_BOLD);
		messageView.setShadowLayer(1, 0, 1, Color.WHITE);

		dialogLayout.addView(messageView);
		root.addView(dialogLayout);
		setContentView(root);
		// Lets the back key cancel the dialog.
		setCancelable(true);
	}

	/**
	 * Copy animation frames.
	 *
	 * @param drawable the drawable
	 * @return the drawable
	 */
	private Drawable copyAnimationFrames(final Drawable drawable) {
		int i;
		int numberOfFrames;
		Drawable result = drawable;
		final AnimationDrawable animationDrawable;
		// Any drawable that is not an AnimationDrawable is returned unchanged.
		if (drawable instanceof AnimationDrawable) {
			animationDrawable = (AnimationDrawable) (drawable);
			numberOfFrames = animationDrawable.getNumberOfFrames();
			final AnimationDrawable newDrawable = new AnimationDrawable();
			newDrawable.setOneShot(animationDrawable.isOneShot());
			// Frames keep their order and their durations; only the drawable of each frame is
			// replaced.
			for (i = 0; i < numberOfFrames; i++) {
				final Drawable rounded = toRoundedDrawable(animationDrawable.getFrame(i), true);
				// Each converted frame is a ClipDrawable, whose level (0 to 10000) sets the
				// visible fraction. At the default level 0 it would draw nothing, so 10000 shows
				// the full width.
				rounded.setLevel(10000);
				newDrawable.addFrame(rounded, animationDrawable.getDuration(i));
			}
			// Set on the container as well, so the full level also reaches whichever frame is
			// current.
			newDrawable.setLevel(10000);
			result = newDrawable;
		}
		return result;
	}

	/**
	 * Turns a bitmap drawable into a rounded, tiled shape drawable.
	 *
	 * @param drawable the drawable
	 * @param makeClip whether to wrap the result in a horizontal clip drawable
	 * @return the drawable
	 */
	private Drawable toRoundedDrawable(final Drawable drawable, final boolean makeClip) {
		Drawable result = drawable;
		// Frames that are not bitmaps pass through unchanged and get no rounding, tiling or
		// clipping.
		if (drawable instanceof BitmapDrawable) {
			final Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			final ShapeDrawable shapeDrawable = new ShapeDrawable(createRoundRectShape());
			// REPEAT tiles the image across the bar's width; CLAMP repeats the edge rows if the
			// bar is taller than the image.
			final BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
			shapeDrawable.getPaint().setShader(shader);

			if (makeClip) {
				// Left gravity with horizontal clipping reveals the shape from its left edge as
				// the level rises.
				result = new ClipDrawable(shapeDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
			} else {
				result = shapeDrawable;
			}
		}

		return result;
	}

	/**
	 * Creates the round rect shape.
	 *
	 * @return the shape
	 */
	Shape createRoundRectShape() {
		// The eight values are x and y radii of 5 pixels for each of the four corners; the null
		// inset and inner radii give a solid shape with no hole.
		return new RoundRectShape(new float[]{5, 5, 5, 5, 5, 5, 5, 5}, null, null);
	}

	/**
	 * Sets the message text.
	 *
	 * @param message the message
	 */
	public void setMessage(final CharSequence message) {
		// Writes into the view built by the constructor; no layout is rebuilt.
		this.messageView.setText(message);
	}

}
