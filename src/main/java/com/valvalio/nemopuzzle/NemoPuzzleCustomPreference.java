/*
 * Shows a settings entry with its own layout holding an icon, a title, an image and a summary. The
 * attribute-set constructor loads the icon from a drawable chosen by NemoPuzzleActivity.sdkVersion
 * and loads the image from the XML attributes. setIcon and setImage replace these later and call
 * notifyChanged so the row is rebound. onCreateView inflates the layout, and onBindView fills its
 * views from the stored drawables, title and summary. onBindView also caches those views so
 * setEnabled can pass the enabled state to them. recycleImage frees a bitmap-backed image, after
 * which the next bind hides the image view.
 */
package com.valvalio.nemopuzzle;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class NemoPuzzleCustomPreference extends Preference
{
	// Log support.
	private static final String TAG = NemoPuzzleCustomPreference.class.getName();
	
	// Logo icon.
	private Drawable icon = null;
	
	// Image.
	private Drawable image = null;
	
	// Logo view.
	private ImageView iconView = null;
	
	// Title view.
	private TextView titleView = null;
	
	// Image view.
	private ImageView imageView = null;
	
	// Summary view.
	private TextView summaryView = null;
	
	// Application context.
	private Context context = null;
	
	/**
	 * Constructor.
	 */
	public NemoPuzzleCustomPreference(Context context)
	{
		super(context);
		
		// Kept for setIcon's resource lookup and for the summary text appearance in onBindView;
		// the three-argument constructor also stores it but loads no drawables, so icon and image
		// stay null there.
		this.context = context;
	}
	
	/**
	 * Constructor.
	 */
	public NemoPuzzleCustomPreference(Context context,
			AttributeSet attrs)
	{
		super(context, attrs);
		
		this.context = context;
		
		// Reads the custom attributes declared in StyleableAttrs.attrs; the array is recycled once
		// both lookups are done.
		TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.attrs);
		
		try
		{
			// Stays 0 for any sdkVersion outside 0 to 3; looking up resource id 0 throws
			// NotFoundException, so those versions end with no icon and a hidden icon view.
			int rs = 0;
			
			if ((NemoPuzzleActivity.sdkVersion == 0) || (NemoPuzzleActivity.sdkVersion == 1))
			{
				rs = R.drawable.ic_f;
			}
			else if ((NemoPuzzleActivity.sdkVersion == 2) || (NemoPuzzleActivity.sdkVersion == 3))
			{
				rs = R.drawable.ic_t;
			}
			
			Logger.debug(TAG, "NemoPuzzleCustomPreferenceII icon="+rs);
			
			icon = context.getResources().getDrawable(rs);
		}
		catch (Resources.NotFoundException nfe)
		{
			Logger.warn(TAG, "icon resource not found");
			nfe.printStackTrace();
			
			// A null icon makes onBindView set the icon view to GONE.
			icon = null;
		}
		
		try
		{
			// Takes the resource id at index 1 of the styled attributes, or 0 when it is unset, in
			// which case the lookup below fails and image stays null.
			int rs = a.getResourceId(1, 0);
			
			image = context.getResources().getDrawable(rs);
		}
		catch (Resources.NotFoundException nfe)
		{
			Logger.warn(TAG, "image resource not found");
			nfe.printStackTrace();
			
			image = null;
		}
		
		a.recycle();
	}
	
	/**
	 * Constructor.
	 */
	public NemoPuzzleCustomPreference(Context context,
			AttributeSet attrs,
			int defStyle)
	{
		super(context, attrs, defStyle);
		
		this.context = context;
	}
	
	/**
	 * Recycle image resource.
	 */
	protected final void recycleImage()
	{
		Logger.debug(TAG, "Free image drawable " + image);
		
		// Only a BitmapDrawable is freed and cleared; any other drawable type stays assigned.
		if (image != null)
		{
			if (image instanceof BitmapDrawable)
			{
				BitmapDrawable bmpDraw = (BitmapDrawable)image;
				
				if (bmpDraw != null)
				{
					if (bmpDraw instanceof BitmapDrawable)
					{
						Bitmap bmp = bmpDraw.getBitmap();
						
						if (bmp != null)
						{
							Logger.debug(TAG, "Free bitmap");
							
							// Releases the bitmap's pixel memory; the bitmap cannot be drawn
							// afterwards, which is why image is cleared below.
							bmp.recycle();
						}
						else
						{
							Logger.debug(TAG, "Free bitmap but null");
						}
					}
				}
				
				// With image null, the next onBindView hides the image view instead of drawing the
				// recycled bitmap.
				image = null;
			}
		}
	}
	
	/**
	 * Set image and refresh if it changed.
	 */
	protected final void setImage(Drawable image)
	{
		// Refreshes only on a real change: clearing a set image, or a new drawable that is not
		// equal to the current one; passing the same instance twice does nothing.
		if (((image == null) && (this.image != null)) ||
				((image != null) && (!image.equals(this.image))))
		{
			this.image = image;
			
			// Asks the preference framework to rebind the row so onBindView shows the new image.
			notifyChanged();
		}
	}
	
	/**
	 * (overide)
	 */
	@Override
	protected void onBindView(View view)
	{
		// The views are kept in fields so setEnabled can reach them after this bind.
		iconView = (ImageView)view.findViewById(R.id.nemopuzzle_custom_preference_icon);
		
		Logger.debug(TAG, "onBindView ic="+iconView+", "+icon);
		
		// Shown with the drawable when one is loaded, and set to GONE when not, so it takes no
		// layout space.
		if ((iconView != null) && (icon != null))
		{
			iconView.setImageDrawable(icon);
			iconView.setVisibility(View.VISIBLE);
			iconView.invalidate();
		}
		else if ((iconView != null) && (icon == null))
		{
			Logger.debug(TAG, "onBindView " + iconView + " GONE");
			iconView.setVisibility(View.GONE);
			iconView.invalidate();
		}
		else
		{
			Logger.debug(TAG, "onBindView no icon resource");
			iconView.setVisibility(View.INVISIBLE);
			iconView.invalidate();
		}
		
		titleView = (TextView)view.findViewById(R.id.nemopuzzle_custom_preference_title);
		
		if (titleView != null)
		{
			titleView.setText(getTitle());
		}
		else
		{
			Logger.debug(TAG, "onBindView no title resource");
		}
		
		imageView = (ImageView)view.findViewById(R.id.nemopuzzle_custom_preference_image);
		
		Logger.debug(TAG, "onBindView im="+imageView+", "+image);
		
		if ((imageView != null) && (image != null))
		{
			imageView.setImageDrawable(image);
			imageView.setVisibility(View.VISIBLE);
			imageView.invalidate();
		}
		else if ((imageView != null) && (image == null))
		{
			Logger.debug(TAG, "onBindView " + imageView + " GONE");
			imageView.setVisibility(View.GONE);
			imageView.invalidate();
		}
		else
		{
			Logger.debug(TAG, "onBindView no image resource");
			imageView.setVisibility(View.INVISIBLE);
			imageView.invalidate();
		}
		
		summaryView = (TextView)view.findViewById(R.id.nemopuzzle_custom_preference_summary);
		
		if (summaryView != null)
		{
			// Applies the platform small text style to the summary at every bind.
			summaryView.setTextAppearance(context, android.R.style.TextAppearance_Small);
			
			summaryView.setText(getSummary());
		}
		else
		{
			Logger.debug(TAG, "onBindView no summary resource");
		}
	}
	
	/**
	 * (override)
	 */
	@Override
	protected View onCreateView(ViewGroup parent)
	{
		LayoutInflater inflater = LayoutInflater.from(getContext());
		
		// attachToRoot is false because the preference list attaches the returned row itself;
		// onBindView then fills it.
		return (inflater.inflate(R.layout.nemo_puzzle_custom_preference_layout, parent, false));
	}
	
	/**
	 * (override)
	 */
	@Override
	public void setEnabled(boolean enabled)
	{
		// The cached views exist only after a bind; before that, only the base preference state
		// changes.
		if (iconView != null)
		{
			iconView.setEnabled(enabled);
		}
		
		if (titleView != null)
		{
			titleView.setEnabled(enabled);
		}
		
		if (imageView != null)
		{
			imageView.setEnabled(enabled);
		}
		
		if (summaryView != null)
		{
			summaryView.setEnabled(enabled);
		}
		
		super.setEnabled(enabled);
	}
	
	/**
	 * (override)
	 */
	@Override
	public void setIcon(int resId)
	{
		if (context != null)
		{
			try
			{
				// Loads into this class's own icon field, which onBindView reads, rather than the
				// base preference icon; a failed lookup keeps the previous icon.
				this.icon = context.getResources().getDrawable(resId);
				
				notifyChanged();
			}
			catch(Resources.NotFoundException nfe)
			{
				Logger.warn(TAG, "Set icon NotFoundException "+nfe);
				nfe.printStackTrace();
			}
		}
		else
		{
			Logger.warn(TAG, "Set icon failed. Null context");
		}
	}
}
