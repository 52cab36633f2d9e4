package com.valvalio.nemopuzzle;

/**
 * Sets the SNS preference title to the fetching-profile text when run.
 */
final class SnsLoginUiRunnable implements Runnable {
	final NemoPuzzlePreferenceActivity activity;

	SnsLoginUiRunnable(NemoPuzzlePreferenceActivity activity_) {
		activity = activity_;
	}

	@Override
	public final void run() {
		// Needs snsPref to be set when this runs, since it is not checked for null.
		activity.snsPref.setTitle(activity.resources.getString(R.string.nemopuzzle_pref_str_sns_fetching_user_profile));
	}

}
