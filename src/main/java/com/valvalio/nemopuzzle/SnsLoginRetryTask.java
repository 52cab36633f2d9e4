package com.valvalio.nemopuzzle;

final class SnsLoginRetryTask implements Runnable {

    final SnsPreferenceClickListener owner;

    SnsLoginRetryTask(SnsPreferenceClickListener owner) {
        this.owner = owner;
    }

    /**
     * Same login call as SnsPrefProfileLoginTask; results reach the activity's socialListener.
     */
    @Override
    public final void run() {
        owner.activity.social.login(owner.activity, owner.activity.loginData, owner.activity.socialListener);
    }

}
