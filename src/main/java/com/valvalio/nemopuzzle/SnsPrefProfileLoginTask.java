/*
 * Runnable that the SNS click handler posts; it starts a social login whose results reach the
 * activity's socialListener.
 */
package com.valvalio.nemopuzzle;

final class SnsPrefProfileLoginTask implements Runnable {

    final SnsPreferenceClickListener owner;

    SnsPrefProfileLoginTask(SnsPreferenceClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.activity.social.login(owner.activity, owner.activity.loginData, owner.activity.socialListener);
    }

}
