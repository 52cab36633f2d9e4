/*
 * Shows the achievement list under a header with total and unlocked counts, a progress bar and a
 * percentage. onCreate fetches the game, social and current-user objects and the default locale.
 * onActivityCreated wires the list, header and adapter, and onResume calls loadCollection while
 * the adapter is empty. loadCollection reuses the collection stored in GameDataBase only when the
 * stored user key and locale match the current ones, and then asks the game for updates. Otherwise
 * it requests a server load through loadListener. showCollection fills the adapter and header and
 * replaces the spinner with the list.
 */
package com.valvalio.ayplus.game.ui;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvalio.ayplus.AYPLUS;
import com.valvalio.ayplus.AyLog;
import com.valvalio.ayplus.R;
import com.valvalio.ayplus.game.AYPLUSGame;
import com.valvalio.ayplus.game.achievement.AchievementCollection;
import com.valvalio.ayplus.game.achievement.OnAchievementLoadedListener;
import com.valvalio.ayplus.game.achievement.OnNotifyAchievementUpdateListener;
import com.valvalio.ayplus.social.AYPLUSPerson;
import com.valvalio.ayplus.social.AYPLUSSocial;

import java.util.Locale;

/**
 * 実績の一覧を表示するFragmentクラスです。
 * 
 */
public class AchievementFragment extends Fragment {
	/**
	 * ログ出力用TAG。
	 */
	static final String TAG = AchievementFragment.class.getName();

	/** 便宜上このアプリ */
	private AYPLUS app = null;

	/** 登録されているインスタンスGAMEクラスのインスタンスが入る */
	AYPLUSGame game = null;

	/**
	 * List showing the header view followed by the adapter rows; made visible by showCollection.
	 */
	ListView listView = null;
	private AchievementAdapter adapter = null;
	/**
	 * Spinner shown while loading and hidden when showCollection runs.
	 */
	ProgressBar progressBar = null;
	/** 各種表示を選択するためのレイアウト */
	View infoLayout = null;
	
	/**
	 * Header bar whose max is the achievement count and whose progress is the unlocked count.
	 */
	private ProgressBar mainProgressBar = null;
	View headView = null;
	private TextView titleView = null;
	private TextView progressTextView = null;

	/** データベースのコネクション */
	GameDataBase dataBase = null;
	/** DBのロード完了フラグ */
	boolean loadedFromDb = false;
	/** サーバーからのロード中フラグ */
	boolean loadingFromServer = false;

	/** ソーシャル機能のインスタンス */
	private AYPLUSSocial social = null;
	/** ログイン状態のプレイヤー */
	private AYPLUSPerson currentUser = null;

	/**
	 * Current user's uid followed by SNS type, compared with the user id stored in the database;
	 * it stays null when there is no current user, so the stored copy then never matches.
	 */
	String userKey = null;
	
	// キャッシュした実績コレクション
	AchievementCollection collection = null;
	
	// キャッシュした登録時のLocale
	String locale = null;

	/** 実績更新時のリスナ */
	OnNotifyAchievementUpdateListener updateListener = new AchievementUpdateListener(this);

	/** 実績の読み込み完了時のリスナ */
	OnAchievementLoadedListener loadListener = new AchievementLoadedListener(this);
	/** リトライボタンを押下時のリスナ */
	private View.OnClickListener retryListener = new AchievementRetryListener(this);

	/**
	 * 本クラスのインスタンスを生成して返却します。
	 * 
	 * @return 本クラスのインスタンス。
	 */
	static final AchievementFragment newInstance() {
		AchievementFragment frag = new AchievementFragment();

		return frag;
	}

	/**
	 * 実績リストを表示します。
	 * 
	 * @param collection
	 *            表示する実績リストが収められた実績コレクション。
	 */
	final void showCollection(AchievementCollection collection) {

		// The adapter receives the server-loading flag along with the collection, and the counts
		// below are read after the collection is set so they reflect it.
		adapter.setCollection(collection, loadingFromServer);
		adapter.notifyDataSetChanged();
		int count = adapter.getCount();
		int unlock_count = adapter.getUnlockedCount();
		
		if (titleView != null) {
			Resources rs = titleView.getResources();
			// The format string takes the total first and the unlocked count second, for example
			// 12 and 3.
			String title = String.format(rs.getString(R.string.achievement_title), count, unlock_count);
			titleView.setText(title);
		}
		mainProgressBar.setMax(count);
		mainProgressBar.setProgress(unlock_count);
		
		// Computed in double so 3 unlocked of 12 gives 25.0 rather than integer 0; with a count of
		// 0 the quotient is NaN.
		double per = (Double.valueOf(unlock_count) / Double.valueOf(count)) * 100d; 
		progressTextView.setText(AchievementAdapter.formatPercent(per));
		// Header and its dividers are shown here, undoing what onResume hides or disables while
		// the adapter is empty.
		headView.setVisibility(View.VISIBLE);
		listView.setHeaderDividersEnabled(true);
		listView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * 実績のロード。 実績リストをキャッシング済みかどうかでロード先を変えます。 <br>
	 * キャッシング済みの場合はデータベースから、してない場合は初回ロードなのでサーバーから。
	 */
	final void loadCollection() {
		String userid = null;
		String dblocale = null;

		if (getActivity() != null) {
			AyLog.info(TAG, "check collection in DB.");
			// The database connection is created on first use and kept for later calls.
			if (dataBase == null) {
				dataBase = new GameDataBase(getActivity());
			}
			GameDataBase.DatabaseHelper dbHelper = dataBase.getDatabaseHelper();
			collection = dataBase.loadAchievements(dbHelper);
			String[] userinfo = dataBase.loadUserInfo(dbHelper);
			// loadUserInfo returns the stored user id at index 0 and the stored locale at index 1.
			userid = userinfo[0];
			dblocale = userinfo[1];
		}

		if (this.currentUser != null) {
			// Key built as uid then SNS type joined with no separator, matching the form of the
			// stored user id.
			this.userKey = this.currentUser.getUid() + this.currentUser.getSnsType();
		}

		AyLog.info(TAG, "get collection");
		AyLog.info(TAG, "[DB] userid ="+userid+", dblocale ="+dblocale);
		AyLog.info(TAG, "[Intent] userid ="+this.userKey+"mDefaultLocale ="+this.locale);
		// The stored copy is used only if it exists and was saved for the same user and the same
		// locale; a change in either falls through to a server load.
		if (collection != null && userid != null && userid.equals(this.userKey) && dblocale != null && dblocale.equals(this.locale)) {
			AyLog.info(TAG, "db load");
			showCollection(collection);
			loadedFromDb = true;
			
			try {
				// After the stored list is shown, the game is asked to report updates through
				// updateListener; failures are only printed.
				game.notifyAchievementUpdate(updateListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				AyLog.info(TAG, "First load from server or no in DB or change locale.");
				// The flags are set after the request call, so if loadAchievement throws they keep
				// their previous values.
				game.loadAchievement(loadListener);
				loadedFromDb = false;
				loadingFromServer = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		AyLog.info(TAG, "onActivityCreated");
		super.onActivityCreated(savedInstanceState);
		
		// These views come from the layout inflated in onCreateView.
		progressBar = (ProgressBar) getView().findViewById(R.id.score_progressbar);
		listView = (ListView) getView().findViewById(R.id.fg_list);
		adapter = new AchievementAdapter(getActivity());
		infoLayout = getView().findViewById(R.id.fg_info_layout);
		View retry = getView().findViewById(R.id.fg_retry);
		retry.setOnClickListener(retryListener);
		
		progressBar.setVisibility(View.VISIBLE);
		
		// ヘッダーレイアウト設定
		headView = LayoutInflater.from(getActivity()).inflate(R.layout.achievement_head_info, null);
		titleView = (TextView)headView.findViewById(R.id.achm_head_title);
		mainProgressBar = (ProgressBar)headView.findViewById(R.id.achm_main_progressbar);
		progressTextView = (TextView)headView.findViewById(R.id.achm_main_progress_text);
		listView.addHeaderView(headView);
		
		// 実績リストのアダプター設定
		listView.setAdapter(adapter);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AyLog.info(TAG, "onCreate, savedInstanceState =" + savedInstanceState);

		try {
			// If any of these lookups throws, the hosting activity is finished.
			app = AYPLUS.getInstance();
			game = app.getGameInstance();

			social = app.getSocialInstance();

			currentUser = social.getCurrentUser();
			
			Locale l = Locale.getDefault();
			// Locale string such as en_US, later compared with the locale saved with the stored
			// achievements.
			this.locale = l.toString();
		} catch (Exception e) {
			AyLog.error(TAG, "e =" + e.getMessage());
			getActivity().finish();
		}

		// Retained across configuration changes, so the cached collection and flags survive
		// activity recreation.
		this.setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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

		// Hides the header while nothing is loaded, leaving only the spinner.
		if (adapter.getCount() == 0) {
			headView.setVisibility(View.GONE);
		}

		listView.setHeaderDividersEnabled(false);

		// loadCollection runs again on every resume while the adapter is still empty.
		if (adapter.getCount() <= 0) {
			loadCollection();
		}
	}
}
