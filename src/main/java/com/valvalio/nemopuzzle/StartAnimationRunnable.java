/*
 * Attaches the activity's show animation to the coin image text and starts it. If either one is
 * still null, it does nothing.
 */
package com.valvalio.nemopuzzle;

final class StartAnimationRunnable implements Runnable {

	final NemoPuzzleActivity activity;

	StartAnimationRunnable(NemoPuzzleActivity activity)
	{
		this.activity = activity;
	}
	

	@Override
	public final void run()
	{
		if(activity.fcoinImageText != null && activity.showAnimation != null) {
			activity.fcoinImageText.setAnimation(activity.showAnimation);
			activity.showAnimation.start();
		}
	}

}
