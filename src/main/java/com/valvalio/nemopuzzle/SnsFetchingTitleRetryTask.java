/*
 * Runnable that the SNS click handler posts with a 500 ms delay before its login call; it sets the
 * SNS preference title to the fetching-profile string.
 */
package com.valvalio.nemopuzzle;

final class SnsFetchingTitleRetryTask implements Runnable {

    final SnsPreferenceClickListener owner;

    SnsFetchingTitleRetryTask(SnsPreferenceClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.activity.snsPref.setTitle(owner.activity.resources.getString(R.string.nemopuzzle_pref_str_sns_fetching_user_profile));
    }

}
