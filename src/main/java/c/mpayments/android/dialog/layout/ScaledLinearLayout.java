/*
 * A LinearLayout that widens itself to at least a fraction of the screen width when its parent
 * passes an AT_MOST width. The fraction is chosen by orientation. It measures normally first, then
 * measures again with exact specs only if widening is needed. A ratio of 0, which the one-argument
 * constructor leaves in place, turns scaling off. For example, on a portrait screen 720 px wide
 * with a portraitRatio of 0.9, a measured width of 500 becomes an exact 648, and the measured
 * height is kept.
 */
package c.mpayments.android.dialog.layout;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

/**
 * Creating linear layout with dimensions that fits in a proper percentage of the total screen size
 * 
 */
public class ScaledLinearLayout extends LinearLayout {
	
	private float landscapeRatio = 0f;
	private float portraitRatio = 0f;
	
	public ScaledLinearLayout (Context context) {
		super(context);
	}
	
	public ScaledLinearLayout(Context context, float landscapeRatio, float portraitRatio) {

        super(context);

        this.landscapeRatio = landscapeRatio;
        this.portraitRatio = portraitRatio;
	}
	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        DisplayMetrics metrics = getContext().getResources()
                        .getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        // Portrait only when width is strictly less than height, so a square screen uses
        // landscapeRatio.
        boolean portrait = screenWidth < metrics.heightPixels;
        
        boolean scale = false;
        
        float ratio;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize;
        int heightSize;

        // The first measure sets the measured width and height that are read next.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        widthSize = this.getMeasuredWidth();
        heightSize = this.getMeasuredHeight();

        
        if(portrait)
        	ratio = portraitRatio;
        else
                ratio = landscapeRatio;
        
        // EXACTLY and UNSPECIFIED widths, and widths already at or above the target, keep the
        // first measurement.
        if (widthMode == MeasureSpec.AT_MOST && ratio > 0f && widthSize < (ratio * screenWidth))
        {
                scale = true;
                widthSize = (int) (ratio * screenWidth);
        }

        // The int variables are reused to hold full measure specs, which fixes both dimensions as
        // EXACTLY.
        widthSize = MeasureSpec.makeMeasureSpec(widthSize,
                MeasureSpec.EXACTLY);
        heightSize = MeasureSpec.makeMeasureSpec(heightSize,
                MeasureSpec.EXACTLY);

        // Without scaling, the dimensions from the first measure stand.
        if (scale)
        {
                super.onMeasure(widthSize, heightSize);
        }

	}
	
	
}
