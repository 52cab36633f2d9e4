package com.valvalio.nemopuzzle;

import com.valvalio.ayplus.AYPLUS;

/**
 * Keeps the preference screen's social module and current user in step with AYPLUS after a login
 * or logout.
 */
final class SnsHelper {
	final NemoPuzzlePreferenceActivity activity;
	private final AYPLUS ayplus;

	SnsHelper(NemoPuzzlePreferenceActivity activity, AYPLUS ayplus) {
		this.activity = activity;
		this.ayplus = ayplus;
	}

	/**
	 * Re-reads the social module and the user it holds now.
	 */
	final void refresh() {
		activity.social = ayplus.getSocialInstance();
		if (activity.social != null) {
			activity.currentUser = activity.social.getCurrentUser();
		}
		Logger.verbose(NemoPuzzlePreferenceActivity.logTag, "SNS refresh " + activity.currentUser);
	}
}
