/*
 * Draws a circular countdown clock: a filled wedge that starts at the top and shrinks clockwise as
 * progress grows, inside a thin outline circle, on a solid background. initialize must be called
 * first, since it creates the fill and stroke paints and onDraw draws nothing while they are null.
 * setProgress converts a value on a 0 to 120 scale into the wedge's sweep angle and invalidates
 * the view. computeBounds works out the centre, radius and arc rectangle from the current view
 * size on each draw and each size change.
 */
package com.valvalio.nemopuzzle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class NemoPuzzleFCoinClockView extends View
{
	// Log support.
	private final static String TAG = NemoPuzzleFCoinClockView.class.getName();
	
	// Default stroke width.
	private static float DEFAULT_STROKE = 6;
	
	// Default padding.
	private static float DEFAULT_PADDING = 15;
	
	// Application context.
	private Context context = null;
	
	// Fill paint.
	private Paint fillPaint = null;
	
	// Stroke paint.
	private Paint strokePaint = null;
	
	// Arc bounds.
	private RectF arcBounds = null;
	
	// Stats.
	private boolean useCenter = true;
	/**
	 * In Canvas angles 0 points right and angles grow clockwise, so the 270 set by initialize is
	 * the top of the circle; a sweepAngle of 360 draws a full disc.
	 */
	private float startAngle = 0;
	private float sweepAngle = 360;
	private int color = Color.WHITE;
	private int backgroundColor = Color.BLACK;
	private float maxValue = 0;
	private float progress = 0;
	private int duration = 0;
	
	// Size.
	private float width = 0;
	private float height = 0;
	private float radius = 0;
	private float centerX = 0;
	private float centerY = 0;
	
	/**
	 * Constructor.
	 */
	public NemoPuzzleFCoinClockView(Context context)
	{
		super(context);
		
		this.context = context;
		
		Logger.verbose(TAG, "FClock View constructor " + this.context + ", " + getWidth() + ", " + getHeight());
	}
	
	/**
	 * Constructor.
	 */
	public NemoPuzzleFCoinClockView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		this.context = context;
		
		Logger.info(TAG, "FClock View constructor " + context + ", " +attrs + ", " + getWidth() + ", " + getHeight());
	}
	
	/**
	 * Compute bounds.
	 */
	private void computeBounds()
	{
		width = Float.valueOf(getWidth());
		height = Float.valueOf(getHeight());
		
		centerX = width / 2;
		centerY = height / 2;
		
		// The radius uses the width only, so the circle fits a square view; for example, width 100
		// gives radius 48, two pixels outside the 46-pixel arc drawn in the rectangle inset by 4.
		radius = (width / 2) - 2;
		
		if (arcBounds != null)
		{
			arcBounds.set(4,
					4,
					width-4,
					height-4);
		}
		else
		{
			arcBounds = new RectF(4,
					4,
					width-4,
					height-4);
		}
	}
	
	/**
	 * Set progress.
	 */
	protected final void setProgress(float value)
	{
		progress = value;
		
		maxValue = 120;
		duration = 1000;
		
		// With maxValue 120 and duration 1000 the scale factor is 1, so the sweep loses 3 degrees
		// per unit: progress 30 gives 360 - 90 = 270 degrees, a three-quarter wedge.
		sweepAngle = 360 -
				((progress / maxValue * 360) * (Float.valueOf(duration) / Float.valueOf(1000)));
		
		// At progress 120 or more the sweep reaches zero or below and resets to a full disc.
		if (sweepAngle <= 0)
		{
			sweepAngle = 360;
			
			if (startAngle >= 360)
			{
				// Torus clockwise.
				startAngle -= 360;
			}
		}
		
		// Force repaint.
		invalidate();
	}
	
	/**
	 * Initialize.
	 */
	protected final void initialize(int color, int backgroundColor)
	{
		Logger.verbose(TAG, "initialize 120.0, 1000, " + color + ", " + backgroundColor);
		
		this.color = color;
		this.backgroundColor = backgroundColor;
		
		useCenter = true;
		startAngle = 270;
		
		// Paints are created once and set up again on later calls, so initialize can be repeated
		// to change colours.
		if (fillPaint == null)
		{
			fillPaint = new Paint();
		}
		
		fillPaint.setAntiAlias(true);
		
		fillPaint.setStyle(Paint.Style.FILL);
		
		fillPaint.setColor(this.color);
		
		if (strokePaint == null)
		{
			strokePaint = new Paint();
		}
		
		strokePaint.setAntiAlias(true);
		
		strokePaint.setStyle(Paint.Style.STROKE);
		
		strokePaint.setStrokeWidth(2);
		
		strokePaint.setColor(this.color);
		
		if (arcBounds == null)
		{
			arcBounds = new RectF();
		}
		
		this.maxValue = 120;
		this.duration = 1000;
		
		computeBounds();
	}
	
	/**
	 * (overide)
	 */
	@Override
	public void onDraw(Canvas canvas)
	{
		if ((fillPaint != null) && (strokePaint != null))
		{
			// Bounds are recomputed from the live view size on every draw.
			this.computeBounds();
			
			// Set background.
			this.setBackgroundColor(backgroundColor);
			
			if (canvas != null)
			{
				canvas.drawArc(arcBounds,
						startAngle,
						sweepAngle,
						useCenter,
						fillPaint);
				
				canvas.drawCircle(centerX,
						centerY,
						radius,
						strokePaint);
			}
		}
	}
	
	 /**
	 * Size has been changed.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		Logger.info(TAG, "onSizeChanged "+w +", "+h+", "+oldw+", "+oldh);
		
		super.onSizeChanged(w, h, oldw, oldh);
		
		width = Float.valueOf(w);
		height = Float.valueOf(h);
		
		computeBounds();
	}
}
