package com.valvalio.nemopuzzle;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.StatFs;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvalio.common.CacheDirs;

import java.io.File;

/**
 * UI utilities for Dialog popup.
 */
class DialogUtil
{
	private static final String TAG = DialogUtil.class.getName();
	
	/**
	 * Build url to VAS server.
	 * 
	 * @param activity activity 
	 * @param url relative url
	 * @return complete url
	 */
	static String buildUrl(Activity activity, String url)
	{
	    if (url != null)
	    {
    		if ((!url.trim().toLowerCase().startsWith("http://")) &&
    		    (!url.trim().toLowerCase().startsWith("https://")))
    		{
    		    String base = "";
    		    
    		    if (activity == null)
    		    {
    		        Logger.warn(TAG, "get base url. null activity");
    		    }
    		    else if ((NemoPuzzleActivity.sdkVersion == 0) || (NemoPuzzleActivity.sdkVersion == 1))
    		    {
    		        base = activity.getResources().getString(R.string.vas_oversea_url_base);
    		    }
    		    else if ((NemoPuzzleActivity.sdkVersion == 2) || (NemoPuzzleActivity.sdkVersion == 3))
    		    {
    		        base = activity.getResources().getString(R.string.vas_china_url_base);
    		    }
    		    else
    		    {
    		        Logger.warn(TAG, "get base url. unknown version " + NemoPuzzleActivity.sdkVersion);
    		        base = activity.getResources().getString(R.string.vas_oversea_url_base);
    		    }
    		    
                url = base + url;
    		}
	    }
		
		return url;
	}
	
	private static Toast currentToast = null;
	
	/**
	 * Cancel displaying toast
	 */
	static synchronized void cancelToast()
	{
		if(currentToast != null) {
			currentToast.cancel();
			currentToast = null;
		}
	}
	
	/**
	 * Show popup notify message in the center of the screen.
	 * 
	 * @param activity activity context.
	 * @param text notify text.
	 * @param imageID bar image.
	 * @param textColor text color.
	 * @param backColor background color.
	 * @param time show duration time.
	 * 
	 */
	static synchronized void showToast(Activity activity, String text, int imageID,
									   int textColor, int backColor, int time)
	{
		if (activity == null || text == null || imageID < 0)
		{
			Logger.warn(TAG, "Notify message failed. " + text + ", " + imageID);
			return;
		}
		
    	// Create gradient background
    	GradientDrawable gradient = new GradientDrawable();
    	gradient.setShape(GradientDrawable.RECTANGLE);
    	gradient.setColor(backColor);
    	gradient.setCornerRadius(5.0f);
    	gradient.setStroke(0, textColor);

    	// Create a Toast layout and Set gradient as background
    	View layout = activity.getLayoutInflater().inflate(
    			R.layout.nemo_puzzle_toast_layout,
    			(ViewGroup)activity.findViewById(R.id.nemopuzzle_toast_layout_root));
    	layout.setBackgroundDrawable(gradient);
    	
    	// Set Toast bar image 
    	ImageView imageView = (ImageView)layout.findViewById(R.id.nemopuzzle_toast_image);
    	if (imageID > 0) {
    		imageView.setVisibility(ImageView.VISIBLE);
    		imageView.setImageResource(imageID);
    	} else {
    		imageView.setVisibility(ImageView.GONE);
    	}
	    	
    	// Set Toast text message
    	TextView textView = (TextView)layout.findViewById(R.id.nemopuzzle_toast_text);
    	textView.setText(text);
    	textView.setTextColor(textColor);
    	
    	// Remove current toast if any
    	cancelToast();
    	
    	// Show new toast
		currentToast = new Toast(activity.getApplicationContext());
		currentToast.setGravity(Gravity.CENTER, 0, 0);
    	currentToast.setDuration(time);
    	currentToast.setView(layout);
    	currentToast.show();
	}
	
	/**
	 * Determine if less than 5M storage.
	 * 
	 * @param activity activity
	 * @return true if less than 5M.
	 */
	static boolean hasLowStorage(Activity activity)
	{
		StatFs stat = new StatFs(CacheDirs.getCacheDirectory(activity).getPath());
		
		long blockSize = stat.getBlockSize();
		long availableNum = stat.getAvailableBlocks();
		long byteAvailable = blockSize * availableNum;
		long mb = byteAvailable / (1024 * 1024);
		
		Logger.info(TAG, "Block Size : " + blockSize + ", Available Blocks : " + availableNum);
		Logger.info(TAG, "DataDirectory Available byte : " + byteAvailable + ", MB : " + mb);
		
		return mb < 5;
	}

	/**
	 * Check blank string.
	 * 
	 * @param str input
	 * @return true if null or blank.
	 */
	static boolean isBlank(String str)
	{
		return str == null || str.trim().equals("");
	}
	
	/**
	 * Delete cache files.
	 * 
	 * @param activity activity
	 * @param fileName null or empty means all cache files
	 */
	static boolean deleteCache(Activity activity, String fileName)
	{
		try
		{
			File cacheDir = CacheDirs.getCacheDirectory(activity);
			if (cacheDir != null)
			{
			    
				if (fileName == null || fileName.equals(""))
				{
				    // all files
    				File[] files = cacheDir.listFiles();
    				for (int i = 0; i < files.length; i++)
    				{
    					File file = files[i];
    					if (file.exists() && file.isFile())
    					{
    						file.delete();
    					}
    				}
				}
				else
				{
				    // specific file
				    File file = new File(cacheDir, fileName);
				    if (file.exists())
				    {
				        file.delete();
				    }
				}
			}
			else
			{
			    Logger.warn(TAG, "delete cache file fail. Cache directory not found.");
			}
		}
		catch (Throwable ex)
		{
		    Logger.warn(TAG, "delete cache file fail. " + ex);
		    ex.printStackTrace();
		    return false;
		}

        return true;
	}

}
