/*
 * Ordered list of LeaderboardEntry objects, filled inside this package through clearEntries and
 * addEntry and read elsewhere only by index and count.
 */
package com.valvalio.ayplus.game.leaderboard;

import java.io.Serializable;
import java.util.ArrayList;

public final class LeaderboardCollection implements Serializable {

	private static final String TAG = LeaderboardCollection.class.getName();
	
	private ArrayList entries;
	
	public LeaderboardCollection() {
		entries = new ArrayList();
	}
	
	final void clearEntries() {
		entries.clear();
	}
	
	final void addEntry(LeaderboardEntry entry) {
		entries.add(entry);
	}
	
	/**
	 * An index outside 0 to getCount()-1 throws IndexOutOfBoundsException.
	 */
	public final LeaderboardEntry get(int index) {		
		return (LeaderboardEntry)entries.get(index);
	}
	
	public final int getCount() {
		return entries.size();
	}
}
