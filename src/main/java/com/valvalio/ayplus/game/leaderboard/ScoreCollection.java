/*
 * Ordered list of ScoreEntry objects, filled inside this package by clearScores and addScore and
 * read by index and count.
 */
package com.valvalio.ayplus.game.leaderboard;

import java.io.Serializable;
import java.util.ArrayList;

public final class ScoreCollection implements Serializable {

	private static final String TAG = ScoreCollection.class.getName();
	
	private ArrayList entries;
	
	public ScoreCollection() {
		entries = new ArrayList();
	}
	
	final void clearScores() {
		entries.clear();
	}

	final void addScore(ScoreEntry score) {
		entries.add(score);
	}
	
	public final ScoreEntry get(int index) {
		return (ScoreEntry)entries.get(index);
	}
	
	public final int getCount() {
		return entries.size();
	}
}
