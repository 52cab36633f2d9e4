/*
 * Click handler for the SNS preference. With a valid session and a non-guest user it starts a
 * logout, whose result goes to SnsLogoutListener. Otherwise it posts a title update and a login
 * call, both delayed 500 ms. In every case the preference is then disabled until a result listener
 * re-enables it.
 */
package com.valvalio.nemopuzzle;

import android.preference.Preference;

final class SnsPreferenceClickListener implements Preference.OnPreferenceClickListener {

    final NemoPuzzlePreferenceActivity activity;

    SnsPreferenceClickListener(NemoPuzzlePreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {

        Logger.verbose(NemoPuzzlePreferenceActivity.logTag, "SNS pref click " + activity.social.isSessionValid(activity.getApplicationContext()) + ", " + activity.currentUser.isGuest());

        // Both conditions are queried again here instead of reusing the values just logged.
        if (activity.social.isSessionValid(activity.getApplicationContext()) == true && activity.currentUser.isGuest() == false) {

            if (activity.currentUser.isGuest() == false) {
                activity.social.logout(activity, new SnsLogoutListener(this));
            } else {
                Logger.verbose(NemoPuzzlePreferenceActivity.logTag, "SNS pref click request profile. No login screen");

                if (activity.social != null) {
                    activity.handler.postDelayed(new SnsFetchingTitleTask(this), 500);
                    activity.handler.postDelayed(new SnsPrefProfileLoginTask(this), 500);
                }
            }
        } else {
            Logger.verbose(NemoPuzzlePreferenceActivity.logTag, "SNS pref click login and update profile");

            if (activity.social != null) {
                // Both tasks use the same 500 ms delay and are posted in this order, so the
                // handler runs the title change before the login call.
                activity.handler.postDelayed(new SnsFetchingTitleRetryTask(this), 500);
                activity.handler.postDelayed(new SnsLoginRetryTask(this), 500);
            }
        }
        // A disabled preference cannot be clicked again, so a second login or logout cannot start
        // while one is pending; SnsLogoutListener or PreferenceSocialListener re-enables it.
        if (activity.snsPref != null) {
            activity.snsPref.setEnabled(false);
            activity.snsPref.setSelectable(false);
        }

        return true;
    }

}
