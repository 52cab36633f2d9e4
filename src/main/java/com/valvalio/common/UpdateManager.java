/*
 * Asks the update server whether a newer build of the calling app exists, sending its package
 * name, version name and code, a build-date resource and the SDK level. checkUpdate picks the
 * overseas or domestic server from an integer version resource, delegates the HTTP request to
 * UpdateHttpClient and keeps the download URL it returns, which getUpdateUrl reads; that URL stays
 * null until a check finds an update.
 */
package com.valvalio.common;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.valvalio.nemopuzzle.R;

import java.io.IOException;

/**
 * Method for check update info.
 */
public class UpdateManager {
	
	private static final String logTag = UpdateManager.class.getName();

	private String updateUrl = null;

	/**
	 * Get update server's url.
	 * 
	 * @return
	 */
	public final String getUpdateUrl() {
		Log.v(logTag,"Get update Url=" + updateUrl);
		return updateUrl;
	}

	/**
	 * Check the update server for a newer version of the calling activity's package.
	 */
	public final boolean checkUpdate(Activity context) {

	
	boolean hasUpdate = false;
	
    Activity activity = null;
    
    if(null != context){
    	activity = context;
    }else{
    	Log.w(logTag,"Check update failed! null activity");
    	return false;
    }
	
		String pn;
		String vn;
		String vc;
		String bd;
		int ver;
		//calling activity
		try {
			pn = activity.getPackageName();
			vn = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
			vc = ""+activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
			bd = activity.getResources().getString(R.string.build_date);
			ver = activity.getResources().getInteger(R.integer.version);
		} catch (PackageManager.NameNotFoundException e) {
			Log.w(logTag,e.getMessage());;
			return false;
		}
		
		Log.v(logTag,"package name=" + pn + ", version name=" + vn + ", code=" + vc + ", build_date=" + bd);
		// A version resource of 0 or 1 selects the overseas server; any other value, e.g. 2,
		// selects the domestic one.
		boolean search_oversea = ver==0;
		search_oversea = search_oversea | ver == 1;
		
		UpdateHttpClient httpClient = null;
		
		if(search_oversea){
			
		    httpClient = new UpdateHttpClient(true);
		}else{
			
		    httpClient = new UpdateHttpClient(false);
		}

		try {
			final String rs = httpClient.requestUpdate(pn,vn,""+vc,bd,""+Build.VERSION.SDK_INT);
			Log.e(logTag,"Update message=" + rs);
			// Only the exact response "update" counts; anything else returns false and leaves
			// updateUrl unchanged.
			if ("update".equals(rs)) {
				hasUpdate = true;
				updateUrl = httpClient.getUpdateUrl();
			}
		} catch (IOException e) {
			Log.w(logTag,"NemoFamily_Update failed. " + e.getMessage());
			e.printStackTrace();
			// Network failures and non-200 or malformed responses from UpdateHttpClient all end
			// here as false.
			return false;
		}
		
		return hasUpdate;
	}
	
	
}
