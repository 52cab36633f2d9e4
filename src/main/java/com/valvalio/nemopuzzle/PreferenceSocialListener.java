/*
 * Receives social results for the preference activity. A successful request type 0 first refreshes
 * the helper. Result 0 then shows the logout state and results 1 or 2 show the login state, each
 * re-enabling the SNS preference.
 */
package com.valvalio.nemopuzzle;

import com.valvalio.ayplus.social.AYPLUSSocialResultListener;

final class PreferenceSocialListener implements AYPLUSSocialResultListener {

    final NemoPuzzlePreferenceActivity activity;

    PreferenceSocialListener(NemoPuzzlePreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void socialResult(int requestType, int result, Object obj) {
        if (requestType == 0 && result == 0) {
            if (activity.snsHelper != null) {
                activity.snsHelper.refresh();
            }
        }
        // Any other result code leaves the preference disabled, as SnsPreferenceClickListener left
        // it when the click started.
        switch (result) {
        case 0:
            activity.showSnsLogout();
            if (activity.snsPref != null) {
                activity.snsPref.setEnabled(true);
                activity.snsPref.setSelectable(true);
            }
            break;
        case 1:
        case 2:
            activity.showSnsLogin();
            if (activity.snsPref != null) {
                activity.snsPref.setEnabled(true);
                activity.snsPref.setSelectable(true);
            }
            break;
        default:
            // Do nothing
        }
    }

}
