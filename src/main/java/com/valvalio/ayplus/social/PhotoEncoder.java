package com.valvalio.ayplus.social;

import android.util.Base64;

/**
 * Encodes a photo for the JSON body of a photo post.
 */
final class PhotoEncoder {
	static String encode(byte[] photo) {
		return Base64.encodeToString(photo, Base64.NO_WRAP);
	}
}
