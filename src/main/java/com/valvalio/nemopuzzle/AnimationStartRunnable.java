/*
 * Runnable that attaches the activity's hide animation to its fcoinImageText view and starts it;
 * it does nothing unless both are non-null.
 */
package com.valvalio.nemopuzzle;

final class AnimationStartRunnable implements Runnable {
    final NemoPuzzleActivity activity;

	AnimationStartRunnable(NemoPuzzleActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if(activity.fcoinImageText != null && activity.hideAnimation != null) {
			activity.fcoinImageText.setAnimation(activity.hideAnimation);
			activity.hideAnimation.start();
		}
	}
}
