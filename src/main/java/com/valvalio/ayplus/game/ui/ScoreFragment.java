/*
 * Shows one leaderboard's scores for a time scope and a social scope (whole or friends). Scores
 * come either as pages from an offset or around the player's own position. Settings arrive as
 * fragment arguments built by newInstance. Every request goes through the game instance with the
 * current ScoreFragmentCallback, which appends the results to the adapter at currentOffset.
 * Changing the time scope or the around-me mode cancels that callback, replaces it and reloads
 * from offset 0, so answers to older requests are dropped. Further pages are fetched by loadMore.
 */
package com.valvalio.ayplus.game.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.valvalio.ayplus.AYPLUS;
import com.valvalio.ayplus.AyLog;
import com.valvalio.ayplus.R;
import com.valvalio.ayplus.game.AYPLUSGame;
import com.valvalio.ayplus.game.leaderboard.Leaderboard;
import com.valvalio.ayplus.game.leaderboard.Score.SOCIAL_SCOPE;
import com.valvalio.ayplus.game.leaderboard.Score.TIME_SCOPE;

import java.io.Serializable;

public class ScoreFragment extends Fragment{
	final static String TAG = ScoreFragment.class.getName();
	private AYPLUS app = null;
	private AYPLUSGame game = null;
	private int friendStartIndex = 0;
	private int startIndex = 0;
	/**
	 * Rows per request; onCreate replaces this with the count argument that the activity derives
	 * from the screen height.
	 */
	private int pageSize = 25;
	ListView listView = null;
	private TIME_SCOPE timeScope = null;
	private SOCIAL_SCOPE socialScope = null;
	
	ScoreAdapter adapter = null;
	
	private String title = null;
	
	boolean isAroundMe = false;
	
	ProgressBar progressBar = null;
	/**
	 * 列表当前 Offset
	 */
	int currentOffset = 0;
	View infoLayout = null;
	
	/**
	 * title is kept in a field, not in the arguments; the fragment is retained, so the title
	 * survives configuration changes. The Bundle size given is only an initial capacity, and the
	 * bundle grows to hold all five entries.
	 */
	static final ScoreFragment newInstance(boolean isAroundMe, String title, Leaderboard obj, 
			TIME_SCOPE timeScope, SOCIAL_SCOPE socialScope, int count){
		ScoreFragment f = new ScoreFragment();
		f.title = title;
		Bundle b = new Bundle(3);
		b.putBoolean("isAroundMe", isAroundMe);
		b.putSerializable("timeScope", timeScope);
		b.putSerializable("socialScope", socialScope);
		b.putSerializable("leaderboardObj", (Serializable) obj);
		b.putInt("count", count);
		f.setArguments(b);
		return f;
	}
	
	private ScoreFragmentCallback scoreListener = new ScoreFragmentCallback(this);
	
	/**lb obj*/
	private Leaderboard leaderboard = null;

	/**
	 * Loads the first page of scores for the current around-me and social scope settings.
	 */
	private void loadScores() {
		// The spinner replaces the list only while the list is empty, so a reload over existing
		// rows keeps them on screen. friendStartIndex and startIndex are never changed in this
		// class, so the paged branches fetch the first page; around-me requests take no offset.
		try {
			if (adapter.getCount() <= 0) {
				progressBar.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
			if (isAroundMe) {
				if (socialScope == SOCIAL_SCOPE.FRIEND) {
					game.loadFriendAroundMeScores(getActivity(), scoreListener, leaderboard,
							timeScope, pageSize);
				} else if (socialScope == SOCIAL_SCOPE.WHOLE){
					game.loadAroundMeScores(scoreListener, leaderboard, timeScope, pageSize);
				}
			} else {
				if (socialScope == SOCIAL_SCOPE.FRIEND) {
					game.loadFriendScores(getActivity(), scoreListener, leaderboard,
							timeScope, friendStartIndex, pageSize);
				} else if (socialScope ==SOCIAL_SCOPE.WHOLE) {
					game.loadScores(scoreListener, leaderboard, timeScope,
							socialScope, startIndex, pageSize);
				}
			}
		} catch (Exception e) {
			AyLog.info(TAG, "getDataFromServer, ERROR!");
			e.printStackTrace();
		}
	}
	
	final String getTitle(){
		return title;
	}

	/**
	 * Enum scopes compare by identity. On a change, load-more is switched off, the offset returns
	 * to 0, and the old callback is cancelled before a new one is made, so a late answer for the
	 * old scope cannot append to the new list.
	 */
	final void setTimeScope(TIME_SCOPE scope) {
		AyLog.info(TAG, "setTimeParameter =" + scope);
		if (timeScope != scope) {
			currentOffset = 0;
			adapter.disableLoadMore();
			scoreListener.cancel();
			scoreListener = new ScoreFragmentCallback(this);
			timeScope = scope;
			loadScores();
		}

	}

	/**
	 * Applies the same reset as setTimeScope, except that the adapter's load-more state is reset
	 * instead of disabled.
	 */
	final void setAroundMe(boolean isAround) {
		AyLog.info(TAG, "setIsAroundMeParameter =" + isAround);
		if (isAroundMe != isAround) {
			currentOffset = 0;
			adapter.resetLoadMore();
			scoreListener.cancel();
			scoreListener = new ScoreFragmentCallback(this);
			isAroundMe = isAround;
			loadScores();
		}
	}
	
	/**
	 * needLoadMore true advances one page before fetching: with pageSize 10 the offsets go 10, 20,
	 * 30. false fetches the current offset again. Only the paged loaders are used here, whatever
	 * isAroundMe is.
	 */
	final void loadMore(boolean needLoadMore){
		if (needLoadMore) {
			currentOffset += pageSize;
		}
		try {
			if (socialScope == SOCIAL_SCOPE.FRIEND) {
				game.loadFriendScores(getActivity(), scoreListener, leaderboard,
						timeScope, currentOffset, pageSize);
			} else if (socialScope ==SOCIAL_SCOPE.WHOLE) {
				game.loadScores(scoreListener, leaderboard, timeScope, socialScope,
						currentOffset, pageSize);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private ScoreAdapter.LoadMoreListener adapterListener = new ScoreLoadMoreListener(this);
	
	private View.OnClickListener retryClickListener = new ScoreRetryClickListener(this);
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		AyLog.info(TAG, "onActivityCreated");
		super.onActivityCreated(savedInstanceState);
		// getView() will return null if the method returns null.
		progressBar = (ProgressBar)getView().findViewById(R.id.score_progressbar);
		listView = (ListView) getView().findViewById(R.id.fg_list);
		// A new adapter is built with every view, so it starts empty and onResume reloads after
		// re-creation.
		adapter = new ScoreAdapter(getActivity(), pageSize);
		adapter.setLoadMoreListener(adapterListener);
		
		listView.setAdapter(adapter);
		infoLayout = getView().findViewById(R.id.fg_info_layout);
		getView().findViewById(R.id.fg_retry).setOnClickListener(retryClickListener);		
		if(adapter.getCount() <= 0){
			progressBar.setVisibility(View.VISIBLE);
		}else{
			progressBar.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		AyLog.info(TAG, "onCreate, savedInstanceState =" + savedInstanceState);
		leaderboard = (Leaderboard) getArguments().get("leaderboardObj");
		isAroundMe = getArguments().getBoolean("isAroundMe");
		timeScope = (TIME_SCOPE) getArguments().get("timeScope");
		socialScope = (SOCIAL_SCOPE) getArguments().get("socialScope");
		// The count argument always replaces the default of 25.
		pageSize = getArguments().getInt("count");
		AyLog.info(TAG, "count =" + pageSize);
		
		try {
			app = AYPLUS.getInstance();
			game = app.getGameInstance();
		} catch (Exception e) {
			AyLog.info(TAG, "e =" + e.getMessage());
			// Without the app or game instance no scores can be loaded, so the hosting activity is
			// closed.
			getActivity().finish();
		}
		setRetainInstance(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		AyLog.info(TAG, "onCreateView");
		return inflater.inflate(R.layout.game_fragment, container, false);
	}
	
	@Override
	public void onDestroy() {
		AyLog.info(TAG, "onDestroy");
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		AyLog.info(TAG, "onPause");
		super.onPause();
	}
	
	@Override
	public void onResume() {
		AyLog.info(TAG, "onResume");
		super.onResume();
		
		// An empty adapter means nothing is shown yet, for example after the view was rebuilt.
		// Load-more is switched off and the offset is reset before the first page is fetched, and
		// nothing loads without a leaderboard.
		if(adapter.getCount() <= 0){
			adapter.disableLoadMore();
			currentOffset = 0;
			if(leaderboard!=null){
				loadScores();
			}
		}
	}
}
