/*
 * Logout result callback. Whatever the outcome, it shows the login state and re-enables the SNS
 * preference that the click handler disabled; a successful request 1 also refreshes the helper.
 */
package com.valvalio.nemopuzzle;

import com.valvalio.ayplus.social.AYPLUSSocialResultListener;

final class SnsLogoutListener implements AYPLUSSocialResultListener {

    final SnsPreferenceClickListener owner;

    SnsLogoutListener(SnsPreferenceClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void socialResult(int reqId, int result, Object obj) {
        owner.activity.showSnsLogin();

        if (owner.activity.snsPref != null) {
            owner.activity.snsPref.setEnabled(true);
            owner.activity.snsPref.setSelectable(true);
        }

        if (reqId == 1 && result == 0) {
            if (owner.activity.snsHelper != null) {
                owner.activity.snsHelper.refresh();
            }
        }
    }

}
