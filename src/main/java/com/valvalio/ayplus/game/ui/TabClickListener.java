package com.valvalio.ayplus.game.ui;

import android.view.View;

final class TabClickListener
implements View.OnClickListener
{
	final LeaderboardTabs owner;
	
	TabClickListener(LeaderboardTabs owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void onClick(View view)
	{
		// Only views tagged with a TabTag react. A click does nothing when tab.position already
		// equals pager.getCurrentItem().
		if ((view.getTag() instanceof TabTag))
		{
			TabTag tab = (TabTag)view.getTag();
			if (this.owner.pager.getCurrentItem() != tab.position) {
				this.owner.selectTab(tab.position);
			}
		}
	}
}
