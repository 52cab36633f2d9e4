/*
 * Backs the leaderboard ViewPager with a list of fragments appended in order by addFragment, and
 * pushes the time scope and around-me setting to every ScoreFragment page. getCount and getItem
 * read that list directly, so a page's position is its insertion index. The needsRefresh flag
 * steers what getItemPosition reports when the pager is told its data changed.
 */
package com.valvalio.ayplus.game.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.valvalio.ayplus.AyLog;
import com.valvalio.ayplus.game.leaderboard.Score;

import java.util.ArrayList;

class LeaderboardPagerAdapter extends FragmentStatePagerAdapter
{
	private static final String TAG = LeaderboardPagerAdapter.class.getName();
    /**
     * Holds only what addFragment passes in, so getItem's cast back to Fragment holds for every
     * entry.
     */
    private ArrayList fragments = new ArrayList();
    private boolean needsRefresh = false;
    
    LeaderboardPagerAdapter(FragmentManager fm)
    {
        super(fm);
        this.fragments.clear();
    }
    
    final void clear()
    {
        this.fragments.clear();
    }
    
    final void addFragment(Fragment fragment)
    {
        this.fragments.add(fragment);
    }
    
    final void setTimeScope(Score.TIME_SCOPE timeScope)
    {
    	AyLog.info(TAG, "setTimeParameter size =" + this.fragments.size());
        // Only score pages take the scope; the list's page (LeaderboradFragment) is passed over.
        for (int i = 0; i < this.fragments.size(); i++) {
            if (this.fragments.get(i) instanceof ScoreFragment) {
                ((ScoreFragment)this.fragments.get(i)).setTimeScope(timeScope);
            }
        }
    }
    
    final void setAroundMe(boolean isAroundMe)
    {
    	AyLog.info(TAG, "setIsAroundMe size =" + this.fragments.size());
        for (int i = 0; i < this.fragments.size(); i++) {
            if (this.fragments.get(i) instanceof ScoreFragment) {
                ((ScoreFragment)this.fragments.get(i)).setAroundMe(isAroundMe);
            }
        }
    }
    
    @Override
    public int getCount()
    {
        return this.fragments.size();
    }
    
    @Override
    public Fragment getItem(int position)
    {
        return (Fragment)this.fragments.get(position);
    }
    
    public final void setNeedsRefresh(boolean needsRefresh)
    {
        this.needsRefresh = needsRefresh;
    }
    
    @Override
    public int getItemPosition(Object object)
    {
        // While the flag is false every page gets -2. Once it is set, the first page asked clears
        // it and gets the base result; later pages in the same pass get -2 again.
        if (!this.needsRefresh) {
            return -2;
        }
        this.needsRefresh = false;
        return super.getItemPosition(object);
    }
}
