package com.valvalio.nemopuzzle;

/**
 * Asks the activity's social client for the user profile, passing the activity and its listener.
 */
final class SnsLogoutUiRunnable implements Runnable {
	final NemoPuzzlePreferenceActivity activity;

	SnsLogoutUiRunnable(NemoPuzzlePreferenceActivity activity_) {
		activity = activity_;
	}

	@Override
	public final void run() {
		activity.social.requestUserProfile(activity, activity.socialListener);
	}

}
