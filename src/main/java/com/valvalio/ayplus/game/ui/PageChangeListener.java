/*
 * Forwards ViewPager page selections to LeaderboardTabs.selectTab, so swiping moves the tab
 * highlight as well; scroll callbacks do nothing.
 */
package com.valvalio.ayplus.game.ui;

import android.support.v4.view.ViewPager;

final class PageChangeListener implements ViewPager.OnPageChangeListener
{
	final LeaderboardTabs owner;
	
	PageChangeListener(LeaderboardTabs owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void onPageScrollStateChanged(int state) {}
	
	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
	
	@Override
	public final void onPageSelected(int position)
	{
		this.owner.selectTab(position);
	}
}
