/*
 * Handles the reply to a social create write. When the current user is a guest, the response
 * string becomes that user's oid and is also saved through LoginPreferences under the guest type;
 * for any other type it only logs a warning.
 */
package com.valvalio.ayplus.social;

import android.content.Context;

import com.valvalio.ayplus.AyLog;

final class GuestWriteCallback implements ResponseCallback {

	final AYPLUSSocial social;
	final Context context;
	GuestWriteCallback(AYPLUSSocial social_, Context context_) {
		social = social_;
		context = context_;
	}
	@Override
	public final void onResponse(String response) {
		AyLog.debug(AYPLUSSocial.TAG, "social create: write complete " + response + ", " + social.currentUser.getSnsType());

		if (social.currentUser.getSnsType() == AYPLUSSocialType.GUEST) {
			social.currentUser.setOid(response);
			LoginPreferences.saveSnsUserOid(context, response, AYPLUSSocialType.GUEST.getIntValue());
		} else {
			AyLog.warn(AYPLUSSocial.TAG, "social create: write complete, not guest!" + response + ", " + social.currentUser.getSnsType());
		}

	}
	
}
