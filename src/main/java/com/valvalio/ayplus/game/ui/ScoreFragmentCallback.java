/*
 * Receives score results for one request on behalf of ScoreFragment. After cancel it ignores every
 * later result, so the fragment drops answers to superseded requests by swapping in a new
 * instance.
 */
package com.valvalio.ayplus.game.ui;

import android.view.View;

import com.valvalio.ayplus.AyLog;
import com.valvalio.ayplus.game.leaderboard.OnScoresLoadedListener;
import com.valvalio.ayplus.game.leaderboard.ScoreCollection;

final class ScoreFragmentCallback implements OnScoresLoadedListener {
	private boolean cancelled;
	final ScoreFragment fragment;
	
	ScoreFragmentCallback(ScoreFragment f){
		fragment = f;
		cancelled = false;
	}

	public final void cancel(){
		cancelled = true;
	}

	@Override
	public final void onScoresLoaded(int code, ScoreCollection scores) {
		if (cancelled) {
			return;
		}
		// Code 0 means success, and the rows are appended at the fragment's currentOffset. On
		// failure with rows already shown, the adapter's loading state is flagged; with no rows,
		// the list is hidden and the info layout is shown.
		if (code == 0) {
			AyLog.info(ScoreFragment.TAG, "onScoresLoaded, mScoreAdpter =" + fragment.adapter);
			fragment.adapter.appendScores(fragment.isAroundMe, scores,
					fragment.currentOffset);
			fragment.adapter.notifyDataSetChanged();
			fragment.progressBar.setVisibility(View.GONE);
			fragment.listView.setVisibility(View.VISIBLE);
		} else {
			fragment.progressBar.setVisibility(View.GONE);
			if (fragment.adapter.getCount() > 0) {
				fragment.adapter.updateLoadingState(true);
			} else {
				fragment.listView.setVisibility(View.GONE);
				fragment.infoLayout.setVisibility(View.VISIBLE);
			}
			AyLog.info(ScoreFragment.TAG, "Load Error!");
		}
	}
}
