package com.valvalio.nemopuzzle;

final class SensorStateTask implements Runnable {

	final NemoPuzzleActivity activity;
	
	SensorStateTask(final NemoPuzzleActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		// A second after a focus change, the shake sensor is turned off when it is no longer
		// wanted: the window lost focus, a panel or the more page covers the board, a game runs,
		// or the image source is not random. Turning it on stays with the focus handler.
		if(activity.puzzleView == null || activity.puzzleSettings == null || !activity.isSensorEnabled()) {
			return;
		}
		final int puzzleState = activity.puzzleView.getPuzzleType();
		final boolean idle = (puzzleState == -1 || puzzleState == 0 || puzzleState == 3 || puzzleState == 4);
		if(!activity.hasWindowFocus() || !idle || activity.puzzleSettings.getImageSource() != 2 ||
				activity.isControlPanelVisible() || activity.isShortcutPanelVisible() || activity.isMorePageShown()) {
			Logger.verbose(NemoPuzzleActivity.TAG, "Sensor state sync off " + puzzleState);
			activity.disableSensor();
		}
	}
}
