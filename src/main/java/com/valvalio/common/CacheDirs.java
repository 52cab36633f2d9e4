/*
 * Helpers that pick a writable cache or data folder and show short toasts. getCacheFile resolves a
 * name inside getCacheDirectory, which prefers the app's external cache folder and falls back to
 * getDataDirectory; that method, like ensureDataDir, chooses a fixed folder on mounted external
 * storage or under the app's internal cache and creates it with a .nomedia marker when absent.
 */
package com.valvalio.common;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import com.valvalio.nemopuzzle.R;
import com.valvalio.nemopuzzle.Logger;

import java.io.File;
import java.io.IOException;

public class CacheDirs {
	
	private static final String logTag = CacheDirs.class.getName();
	
    private static Toast toast = null;
	
	/**
	 * Returns null when the activity is null or no folder is available; any Throwable while
	 * resolving is logged and also yields null.
	 */
	public static File getCacheFile(Activity activity, String fileName){
		File file = null;
		
		try{
			File dir = getCacheDirectory(activity);
			if(dir != null){
				file = new File(dir, fileName);
			}
		}catch(Throwable e){
			
			Logger.warn(logTag, "create cache file fail. " + e);
			e.printStackTrace();
		}
		
		return file;
	}
	
	public static void showNoUpdateToast(Context context) {

    	// The message text comes from a string resource, so it follows the device locale.
    	String info = context.getResources().getString(R.string.nemopuzzle_update_no_update_url);

    	showToast(context, info);
    }
    
	public static void showToast(Context context, String txt) {

        	Toast.makeText(context, txt, Toast.LENGTH_SHORT).show();
    }
    

	/**
     * Check user data folder is exist or not.
     * 
     * @return true: folder exist/create success, false: create folder failed.
     */
    public static boolean ensureDataDir(Activity activity) {
		String dataDir = null;
		File file = null;
		
		String status = Environment.getExternalStorageState();
		// External storage is used only when its state is exactly mounted; a read-only mount falls
		// back to the internal cache folder.
		if ( Environment.MEDIA_MOUNTED.equalsIgnoreCase(status) ){
			dataDir = Environment.getExternalStorageDirectory().getPath() + "/nemoPuzzle";
			file = new File(dataDir);
			
		}else{
			//data/data
			if(null != activity){
				file = new File(activity.getCacheDir(), "/nemoPuzzle");
			}else{
				Logger.warn(logTag, "check data dir null!");
			}
		}
		
		Logger.info(logTag, "check data dir " + file.getPath());
		
		// An existing directory returns true without touching .nomedia; the marker is created only
		// right after mkdirs succeeds.
		if ( !file.exists() || !file.isDirectory() ) {
		    if ( !file.mkdirs() ) {
		    	Logger.warn(logTag, "create data dir failed! " + StoragePaths.nemoPuzzleDir);
		    	return false;
		    }
		    
		    try{
		    	File media = new File(file, ".nomedia");
			    // An existing .nomedia that is not a regular file is deleted first so
			    // createNewFile can create it.
			    if(!media.isFile() && media.exists()){
			    	media.delete();
			    }
			    media.createNewFile();
		    }catch(IOException e){
		    	e.printStackTrace();
		    }
		}

	    // Returns true even when creating the marker threw, since that exception is only printed.
	    return true;
	}

    
    public static File getCacheDirectory(Activity activity){
    	
    	File cache = null;
    	
    	if(null != activity){
        	
	    	// getExternalCacheDir exists from API level 8; older versions go straight to the
	    	// fallback.
	    	if(Build.VERSION.SDK_INT >= 8){
	    		
	    		cache = activity.getExternalCacheDir(); 
			}
			
			// Also falls back when the external cache folder is unavailable and the call returned
			// null.
			if ( cache == null ) {
				cache = getDataDirectory(activity);
		       
			}
			
			
			if ( cache != null ) {
				Logger.info(logTag, "get cache dir " + cache.getPath() + ", " + activity.getCacheDir().getPath());
			} else {
				Logger.warn(logTag, "get data dir null!");
			}	    
    	}else{
    		Logger.warn(logTag, "get cache dir failed!");
    	}
		
		return cache;
	}
    

    private static File getDataDirectory(Activity activity) {
		
		File dir = null;
		File cache = null;
		
		String status = Environment.getExternalStorageState();
		if ( Environment.MEDIA_MOUNTED.equalsIgnoreCase(status) ){
			dir = new File(Environment.getExternalStorageDirectory().getPath() + "/nemoPuzzle");
			
		}else{
			//data/data
			if(null != activity){
				dir = new File(activity.getCacheDir(), "/nemoPuzzle");
			}else{
				Logger.warn(logTag, "get data dir null!");
			}
		}
		
		Logger.info(logTag, "get data dir " + dir.getPath());
		
		if ( !dir.exists() || !dir.isDirectory() ) {
		    if ( !dir.mkdirs() ) {
		    	Logger.warn(logTag, "create data dir failed! " + StoragePaths.nemoPuzzleDir);
		    	// cache is never assigned, so a failed mkdirs returns null and getCacheDirectory
		    	// logs a warning.
		    	return cache;
		    }
		    
		    try{
		    	File media = new File(dir, ".nomedia");
			    if(!media.isFile() && media.exists()){
			    	media.delete();
			    }
			    media.createNewFile();
		    }catch(IOException e){
		    	e.printStackTrace();
		    }
		}
		
		return dir;
	}

}
