/*
 * Absolute external-storage paths, fixed when the class first initializes; CacheDirs logs
 * nemoPuzzleDir.
 */
package com.valvalio.common;

import android.os.Environment;

public final class StoragePaths {
	
	public static final String externalRoot = Environment.getExternalStorageDirectory().getPath();
	
	public static final String nemoPuzzleDir = externalRoot + "/nemoPuzzle";
	
}
