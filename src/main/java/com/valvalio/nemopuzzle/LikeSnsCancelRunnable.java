/*
 * Runnable posted by LikeSnsClickListener's cancel button; when run, it dismisses the like dialog
 * through that listener's activity.
 */
package com.valvalio.nemopuzzle;

final class LikeSnsCancelRunnable implements Runnable {
    final LikeSnsClickListener owner;

	LikeSnsCancelRunnable(LikeSnsClickListener likeSnsClickListener) {
		owner = likeSnsClickListener;
	}

	@Override
	public final void run() {
		owner.activity.dismissLikeSnsDialog();
	}
}
