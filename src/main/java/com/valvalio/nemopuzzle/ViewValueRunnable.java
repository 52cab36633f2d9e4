/*
 * Holds a fixed int and, when run, passes it to NemoPuzzleView.enableImageSelector together with
 * the view's activity.
 */
package com.valvalio.nemopuzzle;

final class ViewValueRunnable implements Runnable
{
	final NemoPuzzleView view;
	private final int value;

	ViewValueRunnable(NemoPuzzleView view, int value)
	{
		this.view = view;
		this.value = value;
	}

	@Override
	public final void run()
	{
		NemoPuzzleView.enableImageSelector(view.activity, this.value);
	}
}
