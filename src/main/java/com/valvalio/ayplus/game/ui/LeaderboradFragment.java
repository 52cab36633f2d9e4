/*
 * Shows the list of leaderboards, or prepares a single one when an id is given. The collection is
 * loaded from a local database cache when the locale stored with it matches the device locale;
 * otherwise the game instance is asked to fetch it. onResume triggers loadData whenever the list
 * is empty, and results arrive through the listener objects created with this fragment. The
 * fragment toggles the activity's two title bars handed in via setTitleView, and passes a picked
 * leaderboard on through OnLeaderBoardObjLinstener.
 */
package com.valvalio.ayplus.game.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.valvalio.ayplus.AYPLUS;
import com.valvalio.ayplus.AyLog;
import com.valvalio.ayplus.R;
import com.valvalio.ayplus.game.AYPLUSGame;
import com.valvalio.ayplus.game.leaderboard.Leaderboard;
import com.valvalio.ayplus.game.leaderboard.LeaderboardCollection;
import com.valvalio.ayplus.game.leaderboard.OnLeaderboardLoadedListener;
import com.valvalio.ayplus.game.leaderboard.OnNotifyLeaderboardUpdateListener;

import java.util.Locale;

public class LeaderboradFragment extends Fragment {
	static final String TAG = LeaderboradFragment.class.getName();
	/**
	 * These are static, so the values set by getInstance apply to every instance and outlive
	 * re-creation; the last call wins.
	 */
	private static boolean isAroundMe = false;
	static String leaderboardId = null;

	private AYPLUS app = null;
	AYPLUSGame game = null;
	ListView listView = null;
	LeaderboardAdapter adapter = null;
	ProgressBar progressBar = null;
	View infoLayout = null;

	private RelativeLayout titleView = null;
	private RelativeLayout scoreTitleView = null;

	OnLeaderBoardObjLinstener leaderboardObjListener = null;

	GameDataBase database = null;

	boolean loadedFromDb = false;
	/**
	 * loadRequested becomes true once a server request has been sent, and it is passed to the
	 * adapter with the collection.
	 */
	boolean loadRequested = false;
	String locale = null;
	LeaderboardCollection collection = null;
	String collectionName = null;

	/**
	 * Receives the leaderboard picked in the list and its position.
	 */
	public interface OnLeaderBoardObjLinstener {
		public void toLeaderBoardObj(Leaderboard lb, int pos);
	}

	/**
	 * setTitleView must have run before this, because the title toggle uses both title views.
	 */
	final void showCollection(LeaderboardCollection collection) {
		adapter.setLeaderboards(collection, loadRequested);
		adapter.notifyDataSetChanged();
		listView.setVisibility(View.VISIBLE);
		setTitleShown(true);
		listView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * A single leaderboard is opened directly: the spinner goes and the score title shows.
	 */
	final void selectLeaderboard() {
		progressBar.setVisibility(View.GONE);
		setTitleShown(false);
	}

	private void setTitleShown(boolean shown) {
		if (shown) {
			titleView.setVisibility(View.VISIBLE);
			scoreTitleView.setVisibility(View.INVISIBLE);
		} else {
			titleView.setVisibility(View.INVISIBLE);
			scoreTitleView.setVisibility(View.VISIBLE);
		}
	}

	OnNotifyLeaderboardUpdateListener updateListener = new LeaderboardUpdateListener(this);

	OnLeaderboardLoadedListener loadedListener = new LeaderboardLoadedListener(this);

	AdapterView.OnItemClickListener itemClickListener = new LeaderboardItemClickListener(this);

	private View.OnClickListener retryClickListener = new LeaderboardRetryListener(this);

	/**
	 * A cache hit needs a stored collection under collectionName and a stored locale equal to the
	 * current one, for example both en_US. On a hit the list is shown only when no single id was
	 * requested, and the game is still asked to report updates. On a miss, or when detached so
	 * that no locale was read, the server request covers all leaderboards or only leaderboardId.
	 */
	final void loadData() {
		String dbLocale = null;
		if (getActivity() != null) {
			AyLog.info(TAG, "check collection in DB.");
			// The database object is created once and reused on later loads.
			if (database == null) {
				database = new GameDataBase(getActivity());
			}
			GameDataBase.DatabaseHelper helper = database.getDatabaseHelper();
			collection = database.loadLeaderboard(helper, collectionName);
			dbLocale = database.getLocale(helper);
		}
		if (collection != null && dbLocale != null && dbLocale.equals(this.locale)) {
			AyLog.info(TAG, "db load");
			if (leaderboardId == null) {
				showCollection(collection);
			}
			loadedFromDb = true;
			try {
				game.notifyLeaderboardUpdate(updateListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				AyLog.info(TAG,
						"First load from server or not in DB or change locale");
				if (leaderboardId == null) {
					game.loadLeaderboard(loadedListener);
				} else {
					game.loadLeaderboard(loadedListener, leaderboardId);
				}
				loadedFromDb = false;
				loadRequested = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sets static fields rather than fragment arguments, so the values are shared by all
	 * instances.
	 */
	public static LeaderboradFragment getInstance(boolean b, String id) {
		LeaderboradFragment f = new LeaderboradFragment();
		isAroundMe = b;
		leaderboardId = id;
		return f;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		AyLog.info(TAG, "onActivityCreated");
		super.onActivityCreated(savedInstanceState);

		progressBar = (ProgressBar) getView().findViewById(
				R.id.score_progressbar);
		listView = (ListView) getView().findViewById(R.id.fg_list);
		adapter = new LeaderboardAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);

		infoLayout = getView().findViewById(R.id.fg_info_layout);
		getView().findViewById(R.id.fg_retry).setOnClickListener(
				retryClickListener);

		// isAroundMe true hides the spinner; the activity passes true when it returns from the
		// score level.
		if (!isAroundMe) {
			progressBar.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AyLog.info(TAG, "onCreate, savedInstanceState =" + savedInstanceState);
		try {
			app = AYPLUS.getInstance();
			game = app.getGameInstance();

			// The default locale string, for example en_US, is compared with the locale stored in
			// the database in loadData.
			locale = Locale.getDefault().toString();
			if (leaderboardId == null) {
				// Cache key: AllLB for the full list, otherwise the requested id.
				collectionName = "AllLB";
			} else {
				collectionName = leaderboardId;
			}
		} catch (Exception e) {
			AyLog.info(TAG, "e =" + e.getMessage());
			getActivity().finish();
		}
		// The instance is retained across configuration changes, so fields such as collection and
		// locale survive while the views and adapter are rebuilt in onActivityCreated.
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
		// A rebuilt adapter starts empty, so after a rotation the data is read again, normally
		// from the cache.
		if (adapter.getCount() <= 0) {
			loadData();
		}
	}

	public void setOnLeaderBoardObjLinstener(OnLeaderBoardObjLinstener l) {
		leaderboardObjListener = l;
	}

	public void setTitleView(RelativeLayout layout,
			RelativeLayout scoreLayout) {
		titleView = layout;
		scoreTitleView = scoreLayout;
	}
}
