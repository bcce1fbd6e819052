/*
 * Mutable pair that LocalScoreHelper builds when it parses or records a level result.
 */
package com.valberia.fruitpopzzc.gamescore;

/**
 * The stored result of a passed level: final score and 0-3 stars.
 */
public class ScoreValue {
	public int score;
	public int stars;

	public ScoreValue(int score, int stars) {
		this.score = score;
		this.stars = stars;
	}
}
