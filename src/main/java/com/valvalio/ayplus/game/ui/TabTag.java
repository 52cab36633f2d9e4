/*
 * Holds a tab view's page index, read by TabClickListener on click.
 */
package com.valvalio.ayplus.game.ui;

final class TabTag
{
	final LeaderboardTabs owner;
	public int position = 0;
	
	public TabTag(LeaderboardTabs owner, int position)
	{
		this.owner = owner;
		this.position = position;
	}
}
