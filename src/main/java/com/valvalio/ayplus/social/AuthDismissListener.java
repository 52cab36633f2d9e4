/*
 * When the closed dialog is an SnsLoginDialog, calls its stopWebView(); any other dialog, or null,
 * is only logged.
 */
package com.valvalio.ayplus.social;

import android.content.DialogInterface;

import com.valvalio.ayplus.AyLog;

/**
 * 登入視窗關閉監聽器
 */
final class AuthDismissListener implements DialogInterface.OnDismissListener {

	final SocialAuthorizer owner; // 外部者
	
	AuthDismissListener(SocialAuthorizer owner) {
		this.owner = owner;
	}

	public final void onDismiss(DialogInterface dialog) {
		AyLog.debug(SocialAuthorizer.TAG, "sns dialog dismiss " + dialog);
		if (dialog != null && dialog instanceof SnsLoginDialog) {
			((SnsLoginDialog)dialog).stopWebView();
		}
	}
}
