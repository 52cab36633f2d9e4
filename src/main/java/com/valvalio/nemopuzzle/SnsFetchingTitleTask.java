/*
 * Runnable posted with a 500 ms delay alongside the profile login task; it sets the SNS preference
 * title to the fetching-profile string.
 */
package com.valvalio.nemopuzzle;

final class SnsFetchingTitleTask implements Runnable {

    final SnsPreferenceClickListener owner;

    SnsFetchingTitleTask(SnsPreferenceClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.activity.snsPref.setTitle(owner.activity.resources.getString(R.string.nemopuzzle_pref_str_sns_fetching_user_profile));
    }

}
