/*
 * Hosts the game screens for leaderboards and achievements in one ViewPager whose pages are
 * managed through LeaderboardTabs. The intent's action picks the start level: 0 for the list of
 * leaderboards, 2 for achievements. initContent builds the pages for the current level: a
 * leaderboard list fragment, two score tabs (whole and friends) for one leaderboard, or an
 * achievement fragment. resetContent and then showLeaderboard switch the screen to level 1. Back
 * steps from level 1 to the list or closes the screen. Level, time position, leaderboard count and
 * the chosen leaderboard are saved in the instance state and rebuilt by initContent when the
 * activity is re-created.
 */
package com.valvalio.ayplus.game.ui;

import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvalio.ayplus.AyLog;
import com.valvalio.ayplus.R;
import com.valvalio.ayplus.game.leaderboard.Leaderboard;
import com.valvalio.ayplus.game.leaderboard.Score.SOCIAL_SCOPE;
import com.valvalio.ayplus.game.leaderboard.Score.TIME_SCOPE;

import java.io.Serializable;

public class GameUIActivity extends FragmentActivity {
	final static String TAG = GameUIActivity.class.getName();
	private ViewPager viewPager = null;
	private LeaderboardPagerAdapter pagerAdapter = null;
	private LinearLayout tabWidgetLayout = null;
	LeaderboardTabs tabController = null;

	RelativeLayout titleLayout = null;
	private ImageView backKey = null;
	private TextView gameNameView = null;
	private ImageView gameIcon = null;

	private RelativeLayout scoreTitleLayout = null;
	private ImageView backButton2 = null;
	private TextView nameText = null;
	private ImageView scoreIcon = null;
	TextView timeText = null;

	PopupWindow popupWindow = null;
	ListView popupList = null;
	String[] timeScopeNames = null;
	ArrayAdapter popupAdapter = null;

	private CheckBox isMeCheckBox = null;

	private Leaderboard leaderboard = null;

	private String leaderboardName = null;
	private String leaderboardIconUrl = null;
	int leaderboardCount = 0;

	private int level = 0; // 0 : leaderboard collection, 1 : scores,
							// 2 : achievement

	private BitmapLoader bitmapLoader = null;
	private int action = 0;

	private String leaderboardId = null;

	/**
	 * Only 1 is stored as given; any other value, 2 included, sets the list level 0, so
	 * achievements are entered only by assigning level directly as onCreate does.
	 */
	final void setLevel(int l) {
		switch (l) {
		case 1:
			level = l;
			break;
		default:
			level = 0;
			break;
		}
	}

	/**
	 * A leaderboard was picked from the list: the content moves to the score level.
	 */
	final void resetContent() {
		setLevel(1);
	}

	/**
	 * Builds the two score tabs of the given leaderboard.
	 */
	final void showLeaderboard(Leaderboard l) {
		initContent(null, l, isAroundMe);
	}

	/**
	 * Takes one of two paths: with a saved state that holds fragments it re-adds the restored
	 * fragments as tabs, otherwise it builds fresh tabs for the current level. Callers must set
	 * level first; the fresh path uses l only at level 1 and isMe only at level 0, since the score
	 * tabs read the isAroundMe field instead.
	 */
	final void initContent(Bundle savedInstanceState, Leaderboard l,
			boolean isMe) {
		if (savedInstanceState != null && savedInstanceState.getBoolean(
				STATE_HAVE_FRAGMENT, false)) {
			AyLog.debug(TAG, "onCreate have savedInstanceState");
			int c = savedInstanceState.getInt(STATE_FRAGMENT_COUNT);
			level = savedInstanceState.getInt(STATE_LEVEL);
			leaderboardCount = savedInstanceState
					.getInt(STATE_LEADERBOARD_COUNT);
			pagerAdapter.setNeedsRefresh(true);
			// Restored fragments are looked up under the keys score_fragment0 up to the saved
			// count minus one, in tab order.
			for (int i = 0; i < c; i++) {
				Fragment fg = getSupportFragmentManager()
						.getFragment(savedInstanceState,
								"score_fragment" + i);
				if (fg != null) {
					String title = "";
					if (fg instanceof ScoreFragment) {
						title = ((ScoreFragment) fg).getTitle();
					}
					// The list fragment's pick listener is attached again because the listener
					// object belongs to this new activity instance.
					if (fg instanceof LeaderboradFragment) {
						((LeaderboradFragment) fg)
								.setOnLeaderBoardObjLinstener(leaderboardObjListener);
					}
					AyLog.debug(TAG, "fg.getTitle() : " + title);
					tabController.addTab(title, fg);
				}
			}
			// Only the score level needs the leaderboard title. At this point timePosition still
			// holds the value from the intent; onRestoreInstanceState later redraws the time text
			// from the saved position.
			if (level != 0) {
				leaderboard = (Leaderboard) savedInstanceState
						.getSerializable(STATE_LEADERBOARD);
				if (leaderboard != null) {
					leaderboardName = leaderboard.getName();
					leaderboardIconUrl = leaderboard.getIconUrl();
				}

				nameText.setText(leaderboardName);
				bitmapLoader.getBitmapByURL(scoreIcon, leaderboardIconUrl, 0,
						false);
				timeText.setText(timeScopeNames[timePosition]);
			}
			tabController.refresh();
			updateTitleVisibility();
		} else {
			pagerAdapter.setNeedsRefresh(false);
			if (level == 1) {
				leaderboard = l;
				if (leaderboard != null) {
					leaderboardName = l.getName();
					leaderboardIconUrl = l.getIconUrl();
				}

				Display display = this.getWindowManager().getDefaultDisplay();
				Point outSize = new Point();
				int screenHeight = 0;
				// Display.getSize exists from API 13; older releases fall back to getHeight.
				if (Build.VERSION.SDK_INT >= 13) {
					display.getSize(outSize);
					screenHeight = outSize.y;
				} else {
					screenHeight = display.getHeight();
				}

				float titleHeight = getResources().getDimension(
						R.dimen.game_title_height);
				float tabsHeight = getResources().getDimension(
						R.dimen.lb_tab_height);
				float height = screenHeight - titleHeight - tabsHeight;
				float perItemHeight = getResources().getDimension(
						R.dimen.game_icon_item_height_60);
				// Counts the rows that fit under the title and tabs, plus one. For example, a 1920
				// px screen with a 144 px title, 96 px tabs and 180 px rows gives 1680 / 180 =
				// 9.33. That is cut to 9, plus 1 gives 10, which each score tab uses as its page
				// size.
				int count = (int) (height / perItemHeight) + 1;

				nameText.setText(leaderboardName);
				bitmapLoader.getBitmapByURL(scoreIcon, leaderboardIconUrl, 0,
						false);
				timeText.setText(timeScopeNames[timePosition]);

				// Tabs are cleared first so the new pages replace the list page instead of being
				// appended to it.
				tabController.clearTabs();
				tabController.addScoreTab(isAroundMe,
						getString(R.string.socialscope_whole), leaderboard,
						timeScope, SOCIAL_SCOPE.WHOLE, count);
				tabController.addScoreTab(isAroundMe,
						getString(R.string.socialscope_friend), leaderboard,
						timeScope, SOCIAL_SCOPE.FRIEND, count);
				tabController.refresh();
				// socialScope from the intent picks the start tab, 0 for whole and 1 for friends,
				// following the order of the two adds above.
				tabController.selectTab(socialScope);
			} else if (level == 0) {
				// The list fragment receives the title views it toggles itself, and the id that
				// may limit it to one leaderboard.
				LeaderboradFragment lfg = LeaderboradFragment.getInstance(isMe,
						leaderboardId);
				lfg.setOnLeaderBoardObjLinstener(leaderboardObjListener);
				lfg.setTitleView(titleLayout, scoreTitleLayout);
				tabController.clearTabs();
				tabController.addTab("", lfg);
				tabController.refresh();
			} else if (level == 2) {
				AchievementFragment afg = AchievementFragment.newInstance();
				tabController.clearTabs();
				tabController.addTab("", afg);
				tabController.refresh();
				updateTitleVisibility();
			}
		}
	}

	/**
	 * Level 0 shows the game title over the score title, and level 1 the reverse; level 2 only
	 * makes the game title visible and leaves the score title as it is.
	 */
	final void updateTitleVisibility() {
		if (level == 0) {
			titleLayout.setVisibility(View.VISIBLE);
			scoreTitleLayout.setVisibility(View.INVISIBLE);
		} else if (level == 1) {
			titleLayout.setVisibility(View.INVISIBLE);
			scoreTitleLayout.setVisibility(View.VISIBLE);
		} else if (level == 2) {
			titleLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * At the score level with fewer than two leaderboards counted there is no list to return to,
	 * so the screen closes. Otherwise the list is rebuilt with isMe true, which keeps the list's
	 * progress bar hidden.
	 */
	final void handleBack() {
		if (level == 0) {
			finish();
		} else if (level == 1) {
			if (leaderboardCount < 2) {
				finish();
			} else {
				setLevel(0);
				updateTitleVisibility();
				initContent(null, null, true);
			}
		} else if (level == 2) {
			finish();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int action = event.getAction();
		int keyCode = event.getKeyCode();
		// Back is consumed on both key down and key up so the framework never handles it. It acts
		// only on up, so one press runs handleBack once.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (action == KeyEvent.ACTION_UP) {
				handleBack();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Keys for the instance state written in onSaveInstanceState and read in initContent and
	 * onRestoreInstanceState.
	 */
	private static final String STATE_HAVE_FRAGMENT = "STATE_HAVE_FRAGMENT";
	private static final String STATE_FRAGMENT_COUNT = "STATE_FRAGMENT_COUNT";
	private static final String STATE_POSITION = "STATE_POSITION";
	private static final String STATE_LEVEL = "STATE_LEVEL";
	private static final String STATE_LEADERBOARD_COUNT = "STATE_LEADERBOARD_COUNT";
	private static final String STATE_LEADERBOARD = "STATE_LEADERBOARD";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gameui_layout);

		Bundle extras = getIntent().getExtras();
		// The starting intent must carry extras, because getExtras returns null otherwise and
		// every read below uses the bundle directly.
		isAroundMe = extras.getBoolean("isAroundMe");
		timeScope = (TIME_SCOPE) extras.get("timescope");
		// Maps the time scope to an index into timeScopeNames: TODAY gives 1, WEEK gives 2, and
		// LIFE, null or any other scope leave or set 0.
		if (timeScope != null && !timeScope.equals(TIME_SCOPE.LIFE)) {
			if (timeScope.equals(TIME_SCOPE.TODAY)) {
				timePosition = 1;
			} else if (timeScope.equals(TIME_SCOPE.WEEK)) {
				timePosition = 2;
			} else {
				timePosition = 0;
			}
		}
		// Index of the first score tab: 0 for whole, 1 for friends.
		socialScope = extras.getInt("socialscope");
		action = extras.getInt("action");
		leaderboardId = extras.getString("leaderboardId");
		AyLog.info(TAG, "mLeaderboardId=" + leaderboardId);

		// The array must hold at least three names, because timePosition can reach 2.
		timeScopeNames = getResources().getStringArray(R.array.lb_timescope);

		tabWidgetLayout = (LinearLayout) findViewById(R.id.lb_tab_widget_layout);

		viewPager = (ViewPager) findViewById(R.id.lb_tab_viewpager);
		pagerAdapter = new LeaderboardPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);

		/* Leaderboard/achievement title */
		titleLayout = (RelativeLayout) findViewById(R.id.game_title);
		backKey = (ImageView) findViewById(R.id.game_back_key);
		gameNameView = (TextView) findViewById(R.id.game_name);
		gameIcon = (ImageView) findViewById(R.id.game_icon);
		backKey.setOnClickListener(new GameUIFirstClickListener(this));

		/* Leaderboard score title */
		scoreTitleLayout = (RelativeLayout) findViewById(R.id.lbscore_title);
		scoreIcon = (ImageView) findViewById(R.id.lbscoreui_icon);
		nameText = (TextView) findViewById(R.id.lbui_name);
		timeText = (TextView) findViewById(R.id.lb_time);
		timeText.setOnClickListener(backClickListener);
		/* Init timeScopeText */
		timeText.setText(timeScopeNames[timePosition]);

		/* Adapter of the time scope popup menu */
		popupAdapter = new ArrayAdapter(this, R.layout.popupmenu_item,
				timeScopeNames);
		backButton2 = (ImageView) findViewById(R.id.lb_score_back2);
		backButton2.setOnClickListener(new GameUISecondClickListener(this));

		isMeCheckBox = (CheckBox) findViewById(R.id.lb_isme);
		isMeCheckBox.setChecked(isAroundMe);
		isMeCheckBox.setOnCheckedChangeListener(checkedChangeListener);

		// action 0 starts at the leaderboard list (level 0) and action 1 at achievements (level
		// 2). Any other value keeps level 0 with the layout's default title.
		if (action == 0) {
			level = 0;
			gameNameView.setText(getString(R.string.leaderboard));
			gameIcon.setImageResource(R.drawable.king_icon);
		} else if (action == 1) {
			level = 2;
			gameNameView.setText(getString(R.string.achievement));
			gameIcon.setImageResource(R.drawable.award_icon);
		}

		// The tab controller and the bitmap loader must exist before initContent, which uses both.
		tabController = new LeaderboardTabs(this, viewPager, pagerAdapter,
				tabWidgetLayout);

		bitmapLoader = new BitmapLoader(getApplication(), 1);

		initContent(savedInstanceState, null, false);
		// The first page is selected after every build, including a restore.
		tabController.selectTab(0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Listener objects are created together with the activity and handed to views and fragments;
	 * restored list fragments get the new instance in initContent.
	 */
	ImageView.OnClickListener backClickListener = new LeaderboardScopeClickListener(this);

	AdapterView.OnItemClickListener itemClickListener = new ScopeItemClickListener(this);

	private TIME_SCOPE timeScope = TIME_SCOPE.LIFE;
	// 0 : Life
	// 1 : Today
	// 2 : Week
	int timePosition = 0;
	private int socialScope = 0;
	boolean isAroundMe = false;

	CheckBox.OnCheckedChangeListener checkedChangeListener = new GameUIToggleListener(this);

	private LeaderboradFragment.OnLeaderBoardObjLinstener leaderboardObjListener = new LeaderboardSelectedListener(this);

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Runs after onCreate, so the saved time position overrides the one derived from the
		// intent, and the time text is redrawn to match.
		timePosition = savedInstanceState.getInt(STATE_POSITION);
		level = savedInstanceState.getInt(STATE_LEVEL);
		leaderboardCount = savedInstanceState.getInt(STATE_LEADERBOARD_COUNT);
		leaderboard = (Leaderboard) savedInstanceState
				.get(STATE_LEADERBOARD);
		timeText.setText(timeScopeNames[timePosition]);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		FragmentManager appFrgMgr = getSupportFragmentManager();
		// The tab controller stores the fragment references, and the flag below tells initContent
		// to take the restore path on the next onCreate.
		tabController.saveFragmentState(outState, appFrgMgr);
		outState.putBoolean(STATE_HAVE_FRAGMENT, true);
		outState.putInt(STATE_POSITION, timePosition);
		outState.putInt(STATE_LEVEL, level);
		outState.putInt(STATE_FRAGMENT_COUNT, pagerAdapter.getCount());
		outState.putInt(STATE_LEADERBOARD_COUNT, leaderboardCount);
		// The cast requires the Leaderboard object to be Serializable at runtime; a null
		// leaderboard is stored as null.
		outState.putSerializable(STATE_LEADERBOARD,
				(Serializable) leaderboard);
	}
}
