/*
 * Holds one scoreboard row as an id, name and score fixed at construction, with getters for name
 * and score.
 */
package com.obvetro.utils;

/**
 * One player's score from the scoreboard.
 */
public class ScoreboardEntry {
	private final String mId;
	private final String mName;
	private final int mScore;

	public ScoreboardEntry(String pId, String pName, int pScore) {
		mId = pId;
		mName = pName;
		mScore = pScore;
	}

	public String getName() {
		return mName;
	}

	public int getScore() {
		return mScore;
	}
}
