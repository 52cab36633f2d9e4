/*
 * Builds a row of clickable tab views paired one-to-one with the pages of a
 * LeaderboardPagerAdapter, and keeps the pager and the highlighted tab in step. addTab or
 * addScoreTab inflates a tab, tags it with its page index and appends the page. Clicks arrive
 * through TabClickListener and swipes through PageChangeListener, and both end in selectTab.
 * refresh shows or hides the tab row and notifies the adapter, while clearTabs empties tabs and
 * pages together.
 */
package com.valvalio.ayplus.game.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvalio.ayplus.AyLog;
import com.valvalio.ayplus.R;
import com.valvalio.ayplus.game.leaderboard.Leaderboard;
import com.valvalio.ayplus.game.leaderboard.Score;

import java.util.ArrayList;

class LeaderboardTabs
{
	private static final String TAG = LeaderboardTabs.class.getName();
	
	/**
	 * Package-visible so TabClickListener can compare the pager's current page with the clicked
	 * tab.
	 */
	ViewPager pager = null;
	private LeaderboardPagerAdapter adapter = null;
	private LinearLayout tabContainer = null;
	private Context context = null;
	private ArrayList tabViews = new ArrayList();
	
	/**
	 * One listener is shared by every tab; the TabTag on the clicked view tells it which page to
	 * open.
	 */
	private View.OnClickListener tabClickListener = new TabClickListener(this);
	
	LeaderboardTabs(Context context, ViewPager pager, LeaderboardPagerAdapter adapter, LinearLayout tabContainer)
	{
		this.context = context;
		this.pager = pager;
		this.adapter = adapter;
		this.tabContainer = tabContainer;
		// pageChangeListener is declared at the end of the class, but field initializers run
		// before this body, so it is already set here.
		this.pager.setOnPageChangeListener(pageChangeListener);
		this.tabViews.clear();
	}
	
	final void refresh()
	{
		// One page or none hides the tab row.
		if (adapter.getCount() < 2)
		{
			this.tabContainer.setVisibility(View.GONE);
		}
		else
		{
			this.tabContainer.setVisibility(View.VISIBLE);
		}
		this.adapter.notifyDataSetChanged();
	}
	
	public final void selectTab(int tag)
	{
		this.pager.setCurrentItem(tag);
		
		// Loops to the adapter's count but indexes tabViews, so both lists must grow and clear
		// together, as addTab and clearTabs do.
		for (int i=0; i<this.adapter.getCount(); i++)
		{
			((View)this.tabViews.get(i)).setSelected(false);
		}
		((View)this.tabViews.get(tag)).setSelected(true);
	}
	
	final void setTimeScope(Score.TIME_SCOPE timeScope)
	{
		AyLog.info(TAG, "timeScope =" + timeScope);
		this.adapter.setTimeScope(timeScope);
	}
	
	final void addTab(String title, Fragment fragment)
	{
		View tabView = LayoutInflater.from(this.context).inflate(R.layout.tab_item, null);
		((TextView)tabView.findViewById(R.id.tab_name)).setText(title);
		tabView.setOnClickListener(this.tabClickListener);
		// The index is taken before addFragment appends the page: with two pages present, the new
		// tab gets 2, which is its page's position.
		tabView.setTag(new TabTag(this, this.adapter.getCount()));
		this.tabContainer.addView(tabView);
		this.tabViews.add(tabView);
		this.adapter.addFragment(fragment);
	}
	
	final void setAroundMe(boolean isAroundMe)
	{
		AyLog.info(TAG, "isAroundMe =" + isAroundMe);
		this.adapter.setAroundMe(isAroundMe);
	}
	
	final void addScoreTab(boolean isAroundMe, String title, Leaderboard leaderboard, Score.TIME_SCOPE timeScope, Score.SOCIAL_SCOPE socialScope, int numLeaderboardItems)
	{
		ScoreFragment fragment = ScoreFragment.newInstance(isAroundMe, title, leaderboard, timeScope, socialScope, numLeaderboardItems);
		addTab(title, fragment);
	}
	
	final boolean saveFragmentState(Bundle outState, FragmentManager fm)
	{
		for (int i=0; i<this.adapter.getCount(); i++)
		{
			// Stores one entry per attached page under "score_fragment" plus its index, such as
			// "score_fragment0".
			Fragment fragment = this.adapter.getItem(i);
			if (fragment.isAdded())
			{
				fm.putFragment(outState, "score_fragment" + i, fragment);
			}
		}
		// Returns true whether or not any page was stored; pages not yet added to a
		// FragmentManager are skipped.
		return true;
	}
	
	final void clearTabs()
	{
		// Adapter pages, tab views and the tabViews list are emptied together so tab indices keep
		// matching page positions; the pager is not notified here.
		this.adapter.clear();
		this.tabContainer.removeAllViews();
		this.tabViews.clear();
	}
	
	private ViewPager.OnPageChangeListener pageChangeListener = new PageChangeListener(this);
}
