package com.valvalio.nemopuzzle;

final class SnsLoginTask2 implements Runnable {

    final SnsPreferenceClickListener owner;

    SnsLoginTask2(SnsPreferenceClickListener owner) {
        this.owner = owner;
    }

    /**
     * Login results go to the activity's socialListener, not to this task.
     */
    @Override
    public final void run() {
        owner.activity.social.login(owner.activity, owner.activity.loginData, owner.activity.socialListener);
    }

}
