/*
 * LRU bitmap cache sized in bytes, each entry weighing row bytes times height, so 100x100
 * ARGB_8888 weighs 40,000.
 */
package com.valvalio.ayplus.game.ui;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

final class BitmapMemoryCache extends LruCache {
	public BitmapMemoryCache(int maxSize) {
		super(maxSize);
	}
	
	@Override
	protected final int sizeOf(Object key, Object value) {
		Bitmap b = (Bitmap) value;
		
		return b.getRowBytes() * b.getHeight();
	}
}
