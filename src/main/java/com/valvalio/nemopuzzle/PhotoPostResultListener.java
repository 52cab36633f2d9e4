/*
 * Passes the return code of a social photo post to the activity's onPhotoPostResult. The target
 * and result data are not passed on.
 */
package com.valvalio.nemopuzzle;

import com.valvalio.ayplus.social.AYPLUSSocialResultListener;

/**
 * AYPLUS social result listener for photo posts.
 *
 */
final class PhotoPostResultListener implements AYPLUSSocialResultListener
{
	final NemoPuzzleView view;
	private final NemoPuzzleActivity activity;

	PhotoPostResultListener(NemoPuzzleView view, NemoPuzzleActivity activity)
	{
		this.view = view;
		this.activity = activity;
	}

	@Override
	public final void socialResult(int target, int retCode, Object resultData)
	{
		activity.onPhotoPostResult(retCode);
	}

}
